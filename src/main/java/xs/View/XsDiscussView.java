/*
 * Shows a two-page discussion board: a topic list with refresh and publish buttons, and a detail
 * page with the chosen topic, its replies and a reply button. Each network action shows a wait
 * dialog, packs its inputs into a Bundle and starts an XsRunThread tagged with a TH_ code.
 * OnExecute does the HTTP GET or POST for that code and fills a result Bundle. OnDone switches on
 * the same code and reads the keys OnExecute writes, parses the returned XML into discussList or
 * replyList, refreshes the matching adapter and closes the wait dialog. Posting a topic or reply
 * is followed by a fresh fetch, and curDiscussGuid ties the detail page to the topic opened from
 * the list.
 */
package xs.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import seldenor.BuildApkLib.ConvertBase64;
import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import xs.HttpPost.XsHttpPost;
import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;

/**
 * Holds both pages as children: rlDiscuss is added first and rlDetail second, so rlDetail is drawn
 * on top, and the pages are switched only by toggling their visibility. As an IXsRunThread it is
 * passed to every XsRunThread it starts and receives that task's callbacks.
 */
public class XsDiscussView extends RelativeLayout implements IXsRunThread {
	private Context context;
	private String appGuid;
	private AssetManager am;
	/**
	 * Shared by GetDatasetFromXml, which clears and refills it, and by DiscussListViewAdapter and
	 * the list's item click, which index it by row position. It is final, so the adapter and the
	 * parser always work on the same list instance.
	 */
	private final ArrayList<DiscussContent> discussList;
	/**
	 * Same role as discussList, for the detail page: GetReply and GetReplyDatasetFromXml clear it,
	 * and ReplyListViewAdapter reads it by position.
	 */
	private final ArrayList<ReplyContent> replyList;
	/**
	 * Starts true and is set to false when a topic is opened from the list.
	 */
	boolean isDisplayMain;    
	private RelativeLayout rlTopBar;
	private ListView listViewDiscuss;
	private ListView listViewReply;
	private RelativeLayout rlDiscuss;
	private Button buttonRefresh;
	private Button buttonNew;
	private RelativeLayout rlDetail;
	private RelativeLayout rlDetailTopBar;
	private RelativeLayout rlDetailContent;
	private Button buttonBack;
	private Button buttonReply;
	private TextView titleTextView;
	private TextView timeTextView;
	private TextView textTextView;
	private TextView authorTextView;
	
	/**
	 * Empty until a topic row is clicked. After that it holds the chosen topic's id, which the
	 * reply dialog sends as "id" when posting a reply.
	 */
	String curDiscussGuid="";
	
	/**
	 * Task codes passed as the third XsRunThread argument. OnExecute and OnDone both switch on
	 * them, so each code must be handled in both switches.
	 */
	final int TH_GETDISCUSS=1;
	final int TH_POSTDISCUSS=2;
	final int TH_GETREPLY=3;
	final int TH_POSTREPLY=4;
	
	/**
	 * Each wait dialog is stored by the method that starts a task and dismissed in OnDone for the
	 * matching code. The field must be set before the task starts, because OnDone calls dismiss()
	 * on it.
	 */
	AlertDialog waitDlgRefresh;
	AlertDialog waitDlgNew;
	AlertDialog waitDlgReply;
	AlertDialog waitDlgPublishReply;
	
	@SuppressWarnings("deprecation")
	public XsDiscussView(Context ct, String appguid) {
		super(ct);
		
		context=ct;
		appGuid=appguid;
		discussList = new ArrayList<DiscussContent>();
		replyList = new ArrayList<ReplyContent>();
		// The asset manager is kept because every background image and icon, including those in
		// the adapters' rows, is loaded from assets through it.
		am=ct.getResources().getAssets();
		isDisplayMain=true;

		rlDiscuss=new RelativeLayout(ct);
		rlDiscuss.setVisibility(RelativeLayout.VISIBLE);
				
		rlDetail=new RelativeLayout(ct);
		rlDetail.setId(99);
		// The detail page is laid out now but stays hidden until a topic is opened.
		rlDetail.setVisibility(RelativeLayout.INVISIBLE);

		{
			//discuss top bar
			rlTopBar=new RelativeLayout(ct);	
			// Id 10 is the anchor for listViewDiscuss's BELOW rule, so the topic list starts under
			// this bar.
			rlTopBar.setId(10);
			try {
				// A missing asset only prints a stack trace, and the bar keeps its default
				// background. The same pattern is used for every asset image below.
				rlTopBar.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_background.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			listViewReply=new ListView(ct);
			//refresh button
			buttonRefresh=Global.createButton(ct, MultiLanguage.txt_BrowserReload());
			{
				try		{
					buttonRefresh.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_refresh.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				RelativeLayout.LayoutParams buttonRefreshLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(70),Global.getResHeightRate(44));
				buttonRefreshLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				buttonRefreshLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				buttonRefreshLP.leftMargin=5;
				rlTopBar.addView(buttonRefresh,buttonRefreshLP);
				
				
				// Refresh simply re-runs GetDiscuss, which shows its own wait dialog and starts a
				// TH_GETDISCUSS task.
				buttonRefresh.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						GetDiscuss();
					}
				});
			}
			//title
			{
				//header textview
				TextView discussTextView = new TextView(ct);
				discussTextView.setText(MultiLanguage.txt_DiscussList());
				discussTextView.setTextSize(15);
				discussTextView.setTextColor(Color.WHITE);
				
				RelativeLayout.LayoutParams discussTextViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				discussTextViewLp.addRule(CENTER_VERTICAL);
				discussTextViewLp.addRule(CENTER_HORIZONTAL);			
				rlTopBar.addView(discussTextView,discussTextViewLp);
			}
			//new button
			{
				buttonNew=Global.createButton(ct, MultiLanguage.txt_Publish());
				try		{
					buttonNew.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_new.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				RelativeLayout.LayoutParams buttonNewLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(70),Global.getResHeightRate(44));
				buttonNewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				buttonNewLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				buttonNewLP.rightMargin=5;
				rlTopBar.addView(buttonNew,buttonNewLP);
				
				// Each click builds a fresh form (title, content, author) inside a dialog. The
				// EditTexts are final so the button listeners can read them when the dialog is
				// answered.
				buttonNew.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						RelativeLayout llayout = new RelativeLayout(context);
						llayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
						
						// title edit text
						final EditText titleText =new EditText(context);
						// Ids 21 and 22 exist only to chain the rows: content sits BELOW 21 and
						// author sits BELOW 22. They are unique only within this dialog's layout.
						titleText.setId(21);
						titleText.setHint(MultiLanguage.txt_Title());
						titleText.setTextSize(13);
						RelativeLayout.LayoutParams titleTextlp=new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, 
								Global.getResHeightRate(55));
						titleTextlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						titleText.setLayoutParams(titleTextlp);
						llayout.addView(titleText);

						// content edit text
						final EditText contentText=new EditText(context);
						contentText.setId(22);
						contentText.setHint(MultiLanguage.txt_Content());
						contentText.setTextSize(13);
						// Left and top gravity makes typed text start in the top-left corner of
						// the tall content box rather than in its vertical centre.
						contentText.setGravity(Gravity.LEFT|Gravity.TOP);
						RelativeLayout.LayoutParams contentTextlp=new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, 
								Global.getResHeightRate(150));
						contentTextlp.addRule(RelativeLayout.BELOW, 21);
						contentText.setLayoutParams(contentTextlp);
						llayout.addView(contentText);
						
						// author edit text
						final EditText authorText=new EditText(context);
						authorText.setHint(MultiLanguage.txt_Author());
						authorText.setTextSize(13);
						RelativeLayout.LayoutParams authorTextlp=new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, 
								Global.getResHeightRate(55));
						authorTextlp.addRule(RelativeLayout.BELOW, 22);
						authorText.setLayoutParams(authorTextlp);
						llayout.addView(authorText);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setView(llayout);	
						builder.setMessage(MultiLanguage.txt_PublishDiscuss())
								.setPositiveButton(MultiLanguage.txt_Publish(), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) { 
											// All three fields must be non-empty. Only length is
											// checked, so "  " (two spaces) counts as filled and
											// is posted as is.
											if (titleText.getText().toString().length()>0&&
												contentText.getText().toString().length()>0&&
												authorText.getText().toString().length()>0){
												// The wait dialog is created before the task starts,
												// so waitDlgNew is already set when OnDone handles
												// TH_POSTDISCUSS.
												waitDlgNew=Global.showWaitDlg(context, MultiLanguage.txt_PublishingDiscuss());
												
												// The keys "title", "content" and "author" are the
												// ones OnExecute's TH_POSTDISCUSS branch reads.
												Bundle bd=new Bundle();
												bd.putString("title", titleText.getText().toString());
												bd.putString("content", contentText.getText().toString());
												bd.putString("author", authorText.getText().toString());
												new XsRunThread(XsDiscussView.this, bd, TH_POSTDISCUSS);
												try { 
											        // The field is looked up on the superclass of the
											        // dialog's runtime class. Any failure here (field
											        // absent, access denied) is swallowed by the empty
											        // catch, and dismiss() is then skipped.
											        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
											        field.setAccessible( true ); 
											        // mShowing=true lets dismiss() close the dialog
											        field.set(dialog, true ); 
											        dialog.dismiss(); 
											    } catch (Exception e) { 
											    }
											}else{
												// On missing input a separate message dialog is
												// shown on top, and the input dialog is kept open
												// underneath so the typed text is not lost.
												AlertDialog.Builder infbuilder = new AlertDialog.Builder(context);	
												infbuilder.setMessage(MultiLanguage.txt_TitleContentAuthorMustFill())
														.setPositiveButton(MultiLanguage.txt_OK(), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) { 
																try { 
															        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
															        field.setAccessible( true ); 
															        field.set(dialog, true ); 
															        dialog.dismiss(); 
															    } catch (Exception e) { 
															    }
												                }
												         });
												infbuilder.create();
												infbuilder.show();
												
												try { 
											        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
											        field.setAccessible( true ); 
											        // mShowing=false makes dismiss() a no-op, so the input dialog stays open
											        field.set(dialog, false ); 
											        dialog.dismiss(); 
											    } catch (Exception e) { 
											    }
											}
										}
								 })
								.setNegativeButton(MultiLanguage.txt_Cancel(), new DialogInterface.OnClickListener() {
										// Cancel sets mShowing to true before dismiss(), undoing a
										// false value left by an earlier failed validation, so the
										// dialog really closes.
										public void onClick(DialogInterface dialog, int whichButton) { 
											try { 
										        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
										        field.setAccessible( true ); 
										        field.set(dialog, true ); 
										        dialog.dismiss(); 
										    } catch (Exception e) { 
										    }
										}
								 });
						builder.create();
						builder.show();
					}
				});
			}			
			
			// The top bar spans the full width and sits at the parent's top. The list below it
			// fills the remaining height through the BELOW 10 rule.
			RelativeLayout.LayoutParams rlTopBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,Global.getResHeightRate(65));
			rlTopBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			rlDiscuss.addView(rlTopBar,rlTopBarLP);
		}
		
		//topics list
		{
			listViewDiscuss = new ListView(ct);
			
			RelativeLayout.LayoutParams listViewDiscussLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			listViewDiscussLP.addRule(RelativeLayout.BELOW, 10);
			rlDiscuss.addView(listViewDiscuss,listViewDiscussLP);
			
			listViewDiscuss.setAdapter(new DiscussListViewAdapter(context));
			// Opening a topic hides the list page, shows the detail page, copies the topic's
			// fields into the header views and then fetches its replies.
			listViewDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					isDisplayMain=false;
					rlDiscuss.setVisibility(RelativeLayout.INVISIBLE);
					rlDetail.setVisibility(RelativeLayout.VISIBLE);
					
					// The row position indexes discussList directly. This matches because the
					// adapter's getCount and getView use the same list.
					curDiscussGuid=discussList.get(position).id;
					titleTextView.setText(discussList.get(position).title);
					authorTextView.setText(discussList.get(position).author);
					textTextView.setText(discussList.get(position).text);
					timeTextView.setText(discussList.get(position).publishtime);
					
					// Fetching replies uses the same id just stored in curDiscussGuid, so a reply
					// posted later targets the topic shown.
					GetReply(discussList.get(position).id);
				}
			});
		}
		
		RelativeLayout.LayoutParams rlDiscussLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// Added before rlDetail, so rlDetail, when visible, covers this page.
		addView(rlDiscuss,rlDiscussLP);
		
		//reply page
		{
			//ly title
			rlDetailTopBar=new RelativeLayout(ct);	
			// Id 50 anchors rlDetailContent's BELOW rule, placing the topic header under this bar.
			rlDetailTopBar.setId(50);
			try {
				rlDetailTopBar.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_background.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			{
				//header textview
				TextView replyTextView = new TextView(ct);
				replyTextView.setText(MultiLanguage.txt_ReplyList());
				replyTextView.setTextSize(15);
				replyTextView.setTextColor(Color.WHITE);

				RelativeLayout.LayoutParams replyTextViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				replyTextViewLp.addRule(CENTER_VERTICAL);
				replyTextViewLp.addRule(CENTER_HORIZONTAL);			
				rlDetailTopBar.addView(replyTextView,replyTextViewLp);
			}
			//back button
			{
				buttonBack=Global.createButton(ct, MultiLanguage.txt_Back());
				try		{
					buttonBack.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_back.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				RelativeLayout.LayoutParams buttonBackLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(70),Global.getResHeightRate(44));
				buttonBackLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				buttonBackLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				buttonBackLP.leftMargin=5;
				rlDetailTopBar.addView(buttonBack,buttonBackLP);
				
				// Back only swaps visibility back to the list page. The reply list and header keep
				// their contents until another topic is opened.
				buttonBack.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						rlDiscuss.setVisibility(RelativeLayout.VISIBLE);
						rlDetail.setVisibility(RelativeLayout.INVISIBLE);
					}
				});
			}
			//reply button
			{
				buttonReply=Global.createButton(ct, MultiLanguage.txt_Reply());
				try		{
					buttonReply.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_reply.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				RelativeLayout.LayoutParams buttonReplyLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(70),Global.getResHeightRate(44));
				buttonReplyLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				buttonReplyLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				buttonReplyLP.rightMargin=5;
				rlDetailTopBar.addView(buttonReply,buttonReplyLP);
				
				// Builds a two-field form (content, author) each time. The id of the topic being
				// replied to comes from curDiscussGuid when Reply is pressed, not when the form
				// opens.
				buttonReply.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						RelativeLayout llayout = new RelativeLayout(context);
						llayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
						
						// content edit text
						final EditText contentText=new EditText(context);
						// Id 61 lets the author field sit BELOW the content field inside this
						// dialog's layout.
						contentText.setId(61);
						contentText.setHint(MultiLanguage.txt_Content());
						contentText.setTextSize(13);
						contentText.setGravity(Gravity.LEFT|Gravity.TOP);
						RelativeLayout.LayoutParams contentTextlp=new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, 
								Global.getResHeightRate(150));
						contentTextlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						contentText.setLayoutParams(contentTextlp);
						llayout.addView(contentText);
						
						// author edit text
						final EditText authorText=new EditText(context);
						authorText.setHint(MultiLanguage.txt_Author());
						authorText.setTextSize(13);
						RelativeLayout.LayoutParams authorTextlp=new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, 
								Global.getResHeightRate(55));
						authorTextlp.addRule(RelativeLayout.BELOW, 61);
						authorText.setLayoutParams(authorTextlp);
						llayout.addView(authorText);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setView(llayout);	
						builder.setMessage(MultiLanguage.txt_ReplyDiscuss())
								.setPositiveButton(MultiLanguage.txt_Reply(), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) { 
											// Both fields must be non-empty by length, so
											// whitespace-only text passes this check.
											if (contentText.getText().toString().length()>0&&
												authorText.getText().toString().length()>0){
												waitDlgPublishReply=Global.showWaitDlg(context, MultiLanguage.txt_PublishingReply());
												
												Bundle bd=new Bundle();
												// curDiscussGuid travels as "id". OnExecute copies
												// it into the result so OnDone can reload this
												// topic's replies.
												bd.putString("id", curDiscussGuid);
												bd.putString("content", contentText.getText().toString());
												bd.putString("author", authorText.getText().toString());
												new XsRunThread(XsDiscussView.this, bd, TH_POSTREPLY);
												try { 
											        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
											        field.setAccessible( true ); 
											        // mShowing=true lets dismiss() close the dialog
											        field.set(dialog, true ); 
											        dialog.dismiss(); 
											    } catch (Exception e) { 
											    }
											}else{
												AlertDialog.Builder infbuilder = new AlertDialog.Builder(context);	
												infbuilder.setMessage(MultiLanguage.txt_ContentAuthorMustFill())
														.setPositiveButton(MultiLanguage.txt_OK(), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) { 
																try { 
															        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
															        field.setAccessible( true ); 
															        field.set(dialog, true ); 
															        dialog.dismiss(); 
															    } catch (Exception e) { 
															    }
												                }
												         });
												infbuilder.create();
												infbuilder.show();
												
												// Same handling as in the publish dialog: the hint
												// dialog opens above, and this form stays open with
												// its text.
												try { 
											        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
											        field.setAccessible( true ); 
											        // mShowing=false makes dismiss() a no-op, so the input dialog stays open
											        field.set(dialog, false ); 
											        dialog.dismiss(); 
											    } catch (Exception e) { 
											    }
											}
										}
								 })
								.setNegativeButton(MultiLanguage.txt_Cancel(), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) { 
											try { 
										        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
										        field.setAccessible( true ); 
										        field.set(dialog, true ); 
										        dialog.dismiss(); 
										    } catch (Exception e) { 
										    }
										}
								 });
						builder.create();
						builder.show();
					}
				});
			}			
			
			
			RelativeLayout.LayoutParams rlDetailTopBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,Global.getResHeightRate(65));
			rlDetailTopBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			rlDetail.addView(rlDetailTopBar,rlDetailTopBarLP);

			//ly topic content
			rlDetailContent=new RelativeLayout(ct);
			// Id 30 anchors listViewReply's BELOW rule, so replies start under the topic header.
			rlDetailContent.setId(30);
			
			try {
				rlDetailContent.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_item_background.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			// These four views are fields because the item-click listener rewrites their text for
			// each topic opened.
			this.titleTextView=new TextView(ct);
			this.timeTextView=new TextView(ct);
			this.textTextView=new TextView(ct);
			this.authorTextView=new TextView(ct);
			//person icon
			{
				ImageView iconImageView = new ImageView(ct);
				try {
					iconImageView.setImageDrawable(Global.getAssetDrawable(am, "dis_persion_icon.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Ids 31 to 35 are the sibling anchors for this header's RIGHT_OF and BELOW rules.
				// Icon 31 is the anchor for title and author, and title 32 is the anchor for the
				// message.
				iconImageView.setId(31);

				RelativeLayout.LayoutParams iconImageViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(52), Global.getResHeightRate(52));
				iconImageViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				iconImageViewlp.topMargin = Global.getResHeightRate(10);
				iconImageViewlp.leftMargin = Global.getResWidthRate(5);
				iconImageView.setLayoutParams(iconImageViewlp);
				rlDetailContent.addView(iconImageView, iconImageViewlp);
			}
			
			//title
			{
				this.titleTextView.setId(32);
				this.titleTextView.setTextSize(13);
				this.titleTextView.setTextColor(Color.BLUE);
				RelativeLayout.LayoutParams titleTextViewlp=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleTextViewlp.addRule(RelativeLayout.RIGHT_OF,31);
				titleTextViewlp.topMargin=Global.getResHeightRate(6);
				titleTextViewlp.leftMargin=Global.getResWidthRate(10);
				this.titleTextView.setLayoutParams(titleTextViewlp);
				rlDetailContent.addView(this.titleTextView,titleTextViewlp);
			}
		
			//author
			{
				this.authorTextView.setId(33);
				this.authorTextView.setTextSize(10);
				this.authorTextView.setTextColor(Color.BLACK);
				RelativeLayout.LayoutParams authorTextViewlp=new RelativeLayout.LayoutParams(
						Global.getResWidthRate(52), 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				authorTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// The author's width is the same as the icon's and it sits directly under the
				// icon, forming a left column; title and text go to the right.
				authorTextViewlp.addRule(RelativeLayout.BELOW,31);
				authorTextViewlp.leftMargin = Global.getResWidthRate(5);
				this.authorTextView.setLayoutParams(authorTextViewlp);
				rlDetailContent.addView(this.authorTextView,authorTextViewlp);
			}
				
			//msg
			{
				this.textTextView.setId(34);
				this.textTextView.setTextSize(12);
				this.textTextView.setTextColor(Color.BLACK);
				RelativeLayout.LayoutParams textTextViewlp=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textTextViewlp.addRule(RelativeLayout.BELOW,32);
				textTextViewlp.addRule(RelativeLayout.RIGHT_OF,31);		
				textTextViewlp.leftMargin = Global.getResWidthRate(10);
				this.textTextView.setLayoutParams(textTextViewlp);
				rlDetailContent.addView(this.textTextView,textTextViewlp);
			}
			
			//time
			{
				this.timeTextView.setId(35);
				this.timeTextView.setTextSize(9);
				this.timeTextView.setTextColor(Color.GRAY);
				RelativeLayout.LayoutParams timeTextViewlp=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The time is pinned to the top-right corner independently of the other views, so
				// a long title can run under it.
				timeTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				timeTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				timeTextViewlp.topMargin=Global.getResHeightRate(3);
				timeTextViewlp.rightMargin = Global.getResWidthRate(4);
				this.timeTextView.setLayoutParams(timeTextViewlp);
				rlDetailContent.addView(this.timeTextView,timeTextViewlp);
			}
			
			RelativeLayout.LayoutParams rlDetailContentLP = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// WRAP_CONTENT height makes the header only as tall as its contents. The reply list
			// then fills the rest through BELOW 30.
			rlDetailContentLP.addRule(RelativeLayout.BELOW, 50);
			rlDetail.addView(rlDetailContent,rlDetailContentLP);

			//ly replyes
			listViewReply = new ListView(ct);
			RelativeLayout.LayoutParams listViewReplyLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			listViewReplyLP.addRule(RelativeLayout.BELOW, 30);
			rlDetail.addView(listViewReply,listViewReplyLP);

			listViewReply.setAdapter(new ReplyListViewAdapter(context));
		}
		RelativeLayout.LayoutParams rlDetailLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// Added last, so it is the topmost child of this view.
		this.addView(rlDetail,rlDetailLP);
	}

	/**
	 * Sends this view's appGuid as "appguid". The result arrives in OnDone under TH_GETDISCUSS,
	 * which refills discussList.
	 */
	public void GetDiscuss(){
		waitDlgRefresh=Global.showWaitDlg(context, MultiLanguage.txt_GetDiscuss());
		
		Bundle bd=new Bundle();
		bd.putString("appguid", appGuid);
		new XsRunThread(this, bd, TH_GETDISCUSS);
	}
	
	/**
	 * Clearing and notifying first means the detail page shows no replies, not the previous
	 * topic's, while the new ones load. The adapter cast relies on listViewReply having been given
	 * a ReplyListViewAdapter in the constructor.
	 */
	private void GetReply(String id){
		replyList.clear();
		((ReplyListViewAdapter)listViewReply.getAdapter()).notifyDataSetChanged();
		
		waitDlgReply=Global.showWaitDlg(context, MultiLanguage.txt_GetReply());
		
		Bundle bd=new Bundle();
		bd.putString("id", id);
		new XsRunThread(this, bd, TH_GETREPLY);
	}


	/**
	 * Returns true only when the XML parses. The list is cleared before parsing, so after a SAX,
	 * IO or configuration error it is left empty. Topics are appended in document order.
	 */
	private boolean GetDatasetFromXml(String xml)
	{
		discussList.clear();
		try {
		  DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		  DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		  Document xmlDoc = docBuilder.parse(new InputSource(new StringReader(xml)));
		  
		  // getElementsByTagName returns every "item" element at any depth under the root, in
		  // document order, and each one becomes one DiscussContent.
		  NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("item");
		  for(int i=0;i<nodeList.getLength();i++){
			  Node nd=nodeList.item(i);
			  DiscussContent dc=new DiscussContent();
			  
			  // Each attribute is optional. A missing one leaves the field at its default: null
			  // for strings, 0 for replyno.
			  Node itemIdAttr=nd.getAttributes().getNamedItem("id");
			  if (itemIdAttr!=null)
				  dc.id=itemIdAttr.getNodeValue();

			  Node itemTitleAttr=nd.getAttributes().getNamedItem("title");
			  // The title is Base64 text that decodes to UTF-8 bytes. The author and publishtime
			  // attributes are used as given, without decoding.
			  if (itemTitleAttr!=null)
				  dc.title=new String(ConvertBase64.decode(itemTitleAttr.getNodeValue()),"UTF-8");

			  Node itemAuthorAttr=nd.getAttributes().getNamedItem("author");
			  if (itemAuthorAttr!=null)
				  dc.author=itemAuthorAttr.getNodeValue();
			  
			  Node itemReplynoAttr=nd.getAttributes().getNamedItem("replyno");
			  // parseInt accepts only decimal integer text such as "3". A NumberFormatException is
			  // not one of the exceptions caught below, so it leaves this method.
			  if (itemReplynoAttr!=null)
				  dc.replyno=Integer.parseInt(itemReplynoAttr.getNodeValue());			  

			  Node itemPublishTimeAttr=nd.getAttributes().getNamedItem("publishtime");
			  if (itemPublishTimeAttr!=null)
				  dc.publishtime=itemPublishTimeAttr.getNodeValue();
			  
			  // Each non-empty text child is trimmed, Base64-decoded as UTF-8 and stripped of
			  // carriage returns, so CRLF breaks become LF. If several text children qualify, the
			  // last one wins.
			  for(int k=0;k<nd.getChildNodes().getLength();k++){
				  if(nd.getChildNodes().item(k).getNodeType()==Node.TEXT_NODE&&nd.getChildNodes().item(k).getNodeValue().length()>0){
					  dc.text=new String(ConvertBase64.decode(nd.getChildNodes().item(k).getNodeValue().trim()),"UTF-8").replace("\r", "");
				  }
			  }
			  
			  discussList.add(dc);
		  }
		  return true;
		}catch(SAXException e1) { 
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		
		return false;
	}
	

	/**
	 * Same parsing scheme as GetDatasetFromXml, but for replies: only author, publishtime and the
	 * Base64 text body are read. The list is cleared first, so a parse error leaves it empty.
	 */
	private boolean GetReplyDatasetFromXml(String xml)
	{
		replyList.clear();
		
		try {
		  DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		  DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		  Document xmlDoc = docBuilder.parse(new InputSource(new StringReader(xml)));
		  
		  NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("item");
		  for(int i=0;i<nodeList.getLength();i++){
			  Node nd=nodeList.item(i);
			  ReplyContent dc=new ReplyContent();
			  
			  Node itemAuthorAttr=nd.getAttributes().getNamedItem("author");
			  if (itemAuthorAttr!=null)
				  dc.author=itemAuthorAttr.getNodeValue();

			  Node itemPublishTimeAttr=nd.getAttributes().getNamedItem("publishtime");
			  if (itemPublishTimeAttr!=null)
				  dc.publishtime=itemPublishTimeAttr.getNodeValue();
			  
			  // The text body follows the same rule as for topics: the last non-empty text child,
			  // trimmed, Base64-decoded as UTF-8, with "\r" removed.
			  for(int k=0;k<nd.getChildNodes().getLength();k++){
				  if(nd.getChildNodes().item(k).getNodeType()==Node.TEXT_NODE&&nd.getChildNodes().item(k).getNodeValue().length()>0){
					  dc.text=new String(ConvertBase64.decode(nd.getChildNodes().item(k).getNodeValue().trim()),"UTF-8").replace("\r", "");
				  }
			  }
			  
			  replyList.add(dc);
		  }
		  return true;
		}catch(SAXException e1) { 
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		
		return false;
	}
	
	@Override
	public void OnAfterExecute() {
	}

	@Override
	public void OnBeforeExecute() {
	}

	@Override
	public void OnDone(int what, Bundle ret) {
		// Each case closes the wait dialog its starter stored. Post cases then start a follow-up
		// fetch, which opens a new wait dialog of its own.
		switch(what){
			case TH_GETDISCUSS:{
				// OnExecute stores "" on an IO error, so length > 1 skips parsing and leaves the
				// list as it was. A one-character reply is skipped the same way; two or more
				// characters go to the parser.
				if (ret.getString("discuss").length()>1){
					// 解析失败时列表已被清空，也要通知 adapter
					GetDatasetFromXml(ret.getString("discuss"));
					((DiscussListViewAdapter)listViewDiscuss.getAdapter()).notifyDataSetChanged();
				}
				waitDlgRefresh.dismiss();
				break;
			}
			// A finished post always reloads the topic list. OnExecute catches the post's
			// exceptions, so this runs whether or not the post succeeded.
			case TH_POSTDISCUSS:{
				waitDlgNew.dismiss();
				this.GetDiscuss();
				break;
			}
			case TH_GETREPLY:{
				// Same length > 1 gate as for topics. When the fetch failed and returned "", the
				// reply list stays cleared from GetReply.
				if (ret.getString("reply").length()>1){
					GetReplyDatasetFromXml(ret.getString("reply"));
					((ReplyListViewAdapter)listViewReply.getAdapter()).notifyDataSetChanged();
				}
				waitDlgReply.dismiss();
				break;
			}
			case TH_POSTREPLY:{
				waitDlgPublishReply.dismiss();
				// The id comes from the result Bundle, where OnExecute copied the request's topic
				// id, so the reload targets the topic that was replied to.
				this.GetReply(ret.getString("id"));
				break;
			}
		}
	}

	@Override
	public void OnError(Exception ex) {
	
	}

	@Override
	public Bundle OnExecute(Bundle bData, int what) {
		Bundle bd=new Bundle();
		
		switch(what){
			case TH_GETDISCUSS:{
				try {
					// The appguid value is appended to the query string as is, with no URL
					// encoding.
					URL url = new URL( Global.serverAddr+"DiscussListXml.aspx?appguid="
							+bData.getString("appguid"));
					URLConnection cn = url.openConnection();
					cn.connect();
					DataInputStream in=new DataInputStream(cn.getInputStream());
					// The buffer starts at capacity 1 and grows as 4096-byte chunks are appended.
					// The whole response is held in memory before it is turned into a String.
					ByteArrayBuffer bab=new ByteArrayBuffer(1);
					byte[] buffer = new byte[4096];
				    int count=0;

				    try {
				    	// read() returns -1 at end of stream, which ends the loop. The finally
				    	// block closes the stream even when a read throws.
				    	while((count=in.read(buffer))>0)
				    		bab.append(buffer, 0, count);
				    } finally {
				    	in.close();
				    }
				    
					Log.i("XsDiscussView discuss=",new String(bab.toByteArray()));
					// new String(byte[]) decodes with the platform default charset. The XML parser
					// then reads this String through a StringReader.
					bd.putString("discuss", new String(bab.toByteArray()));
				}catch(IOException e){
					bd.putString("discuss", "");
					e.printStackTrace();
				}
				
				break;
			}
			
			case TH_POSTDISCUSS:{
				try{
					Map<String, String> map=new HashMap<String, String>();
					// Title and content are sent Base64-encoded from getBytes() with the default
					// charset, while author is sent as plain text. The target URL uses the appGuid
					// field, not a Bundle value.
					map.put("title", ConvertBase64.encode(bData.getString("title").getBytes()));
					map.put("content", ConvertBase64.encode(bData.getString("content").getBytes()));
					map.put("author", bData.getString("author"));
					
					// The returned stream is not read. Any exception from the post is printed and
					// swallowed, so OnDone still runs its TH_POSTDISCUSS case.
					XsHttpPost.getInputStreamByPost( Global.serverAddr+
							"PublishDiscuss.aspx?appid="+appGuid, map, "UTF-8");
				}catch(Exception e){
					e.printStackTrace();
				}				
				break;
			}
			case TH_GETREPLY:{
				try {
					// The topic id is appended to the query string unencoded. The response XML is
					// read the same way as the topic list.
					URL url = new URL( Global.serverAddr+"DiscussXml.aspx?id="
							+bData.getString("id"));
					URLConnection cn = url.openConnection();
					cn.connect();
					DataInputStream in=new DataInputStream(cn.getInputStream());
					ByteArrayBuffer bab=new ByteArrayBuffer(1);
					byte[] buffer = new byte[4096];
				    int count=0;

				    try {
				    	while((count=in.read(buffer))>0)
				    		bab.append(buffer, 0, count);
				    } finally {
				    	in.close();
				    }
					
					Log.i("XsDiscussView reply=",new String(bab.toByteArray()));
					bd.putString("reply", new String(bab.toByteArray()));
				}catch(IOException e){
					bd.putString("reply", "");
					e.printStackTrace();
				}
				
				break;
			}
			case TH_POSTREPLY:{
				// 回复失败也要按原主题刷新回复列表
				bd.putString("id", bData.getString("id"));
				try{
					Map<String, String> map=new HashMap<String, String>();
					// Only content is Base64-encoded. Author is sent as plain text, mirroring the
					// topic post.
					map.put("content", ConvertBase64.encode(bData.getString("content").getBytes()));
					map.put("author", bData.getString("author"));
					
					// The topic id goes in the query string and the form fields go in the map,
					// posted as UTF-8.
					XsHttpPost.getInputStreamByPost( Global.serverAddr+
							"ReplyDiscuss.aspx?id="+bData.getString("id"), map, "UTF-8");
					
				}catch(Exception e){
					e.printStackTrace();
				}				
				break;
			}
		}
		return bd;
	}
	
	/**
	 * One parsed reply. Any field whose attribute or text was absent stays null.
	 */
	public class ReplyContent{
		public String text;
		public String publishtime;
		public String author;
	}

	/**
	 * One parsed topic: id feeds curDiscussGuid and GetReply, and title, text, author and
	 * publishtime are shown in rows and in the detail header.
	 */
	public class DiscussContent {
		public String id;
		public String text;
		public String title; 
		public int replyno;
		public String publishtime;
		public String author;
	}
	
    /**
     * Presents discussList as rows. notifyDataSetChanged must be called after the list is changed
     * for the ListView to redraw, as OnDone and GetReply do.
     */
    public class DiscussListViewAdapter extends BaseAdapter {  
    	private Context mContext;  
          
        public DiscussListViewAdapter(Context c) {  
            mContext = c; 
        }  
      
        @Override  
        public int getCount() {  
            return discussList.size();  
        }  
      
        @Override  
        public Object getItem(int position) {  
            // Returns the position itself rather than the DiscussContent. Callers such as the
            // item-click listener index discussList directly.
            return position;  
        }  
      
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
      
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
    			// Builds a fresh row on every call and never reuses convertView, so row contents
    			// always reflect discussList at the moment of drawing.
    			RelativeLayout layoutItem=new RelativeLayout(mContext);

    			RelativeLayout discussItemLayout = new RelativeLayout(mContext);
    			try {
    				discussItemLayout.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_item_background.png"));
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			
    			TextView titleTextView=new TextView(mContext);
    			TextView timeTextView=new TextView(mContext);
    			TextView textTextView=new TextView(mContext);
    			TextView authorTextView=new TextView(mContext);
    			//person icon
    			{
    				ImageView iconImageView = new ImageView(mContext);
    				try {
    					iconImageView.setImageDrawable(Global.getAssetDrawable(am, "dis_persion_icon.png"));
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				// Ids 1 to 5 only need to be unique among siblings in this row layout, because
    				// the RIGHT_OF and BELOW rules resolve within discussItemLayout. Every row can
    				// reuse them.
    				iconImageView.setId(1);

    				RelativeLayout.LayoutParams iconImageViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(52), Global.getResHeightRate(52));
    				iconImageViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				iconImageViewlp.topMargin = Global.getResHeightRate(10);
    				iconImageViewlp.leftMargin = Global.getResWidthRate(5);
    				iconImageView.setLayoutParams(iconImageViewlp);
    				discussItemLayout.addView(iconImageView, iconImageViewlp);
    			}
    			
    			//title
    			{
    				titleTextView.setId(2);
    				titleTextView.setTextSize(13);
    				titleTextView.setTextColor(Color.BLUE);
    				titleTextView.setText(discussList.get(position).title);
    				RelativeLayout.LayoutParams titleTextViewlp=new RelativeLayout.LayoutParams(
    						RelativeLayout.LayoutParams.WRAP_CONTENT, 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    				titleTextViewlp.addRule(RelativeLayout.RIGHT_OF,1);
    				titleTextViewlp.topMargin=Global.getResHeightRate(6);
    				titleTextViewlp.leftMargin=Global.getResWidthRate(10);
    				titleTextView.setLayoutParams(titleTextViewlp);
    				discussItemLayout.addView(titleTextView,titleTextViewlp);
    			}
    		
    			//author
    			{
    				authorTextView.setId(3);
    				authorTextView.setTextSize(10);
    				authorTextView.setTextColor(Color.BLACK);
    				authorTextView.setText(discussList.get(position).author);
    				RelativeLayout.LayoutParams authorTextViewlp=new RelativeLayout.LayoutParams(
    						Global.getResWidthRate(52), 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    				authorTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				authorTextViewlp.addRule(RelativeLayout.BELOW,1);
    				authorTextViewlp.leftMargin = Global.getResWidthRate(5);
    				authorTextView.setLayoutParams(authorTextViewlp);
    				discussItemLayout.addView(authorTextView,authorTextViewlp);
    			}
    				
    			//msg
    			{
    				textTextView.setId(4);
    				textTextView.setTextSize(12);
    				textTextView.setTextColor(Color.BLACK);
    				textTextView.setText(discussList.get(position).text);
    				RelativeLayout.LayoutParams textTextViewlp=new RelativeLayout.LayoutParams(
    						RelativeLayout.LayoutParams.WRAP_CONTENT, 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    				textTextViewlp.addRule(RelativeLayout.BELOW,2);
    				textTextViewlp.addRule(RelativeLayout.RIGHT_OF,1);		
    				textTextViewlp.leftMargin = Global.getResWidthRate(10);
    				textTextView.setLayoutParams(textTextViewlp);
    				discussItemLayout.addView(textTextView,textTextViewlp);
    			}
    			
    			//time
    			{
    				timeTextView.setId(5);
    				timeTextView.setTextSize(9);
    				timeTextView.setTextColor(Color.GRAY);
    				timeTextView.setText(discussList.get(position).publishtime);
    				RelativeLayout.LayoutParams timeTextViewlp=new RelativeLayout.LayoutParams(
    						RelativeLayout.LayoutParams.WRAP_CONTENT, 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    				timeTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				timeTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    				timeTextViewlp.topMargin=Global.getResHeightRate(3);
    				timeTextViewlp.rightMargin = Global.getResWidthRate(4);
    				timeTextView.setLayoutParams(timeTextViewlp);
    				discussItemLayout.addView(timeTextView,timeTextViewlp);
    			}
    			
    			// The inner layout fills the row's width and wraps its height, so each row grows
    			// with its text.
    			RelativeLayout.LayoutParams discussItemLayoutLp = new RelativeLayout.LayoutParams(
    					RelativeLayout.LayoutParams.FILL_PARENT, 
    					RelativeLayout.LayoutParams.WRAP_CONTENT);
    			layoutItem.addView(discussItemLayout, discussItemLayoutLp);
    			return layoutItem;
          }
    }
    
	
    /**
     * Presents replyList as rows, using the same scheme as DiscussListViewAdapter: a fresh row per
     * call, with ids local to each row.
     */
    public class ReplyListViewAdapter extends BaseAdapter {  
    	private Context mContext;  
          
        public ReplyListViewAdapter(Context c) {  
            mContext = c; 
        }  
      
        @Override  
        public int getCount() {  
            return replyList.size();  
        }  
      
        @Override  
        public Object getItem(int position) {  
            return position;  
        }  
      
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
      
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
    			RelativeLayout layoutItem=new RelativeLayout(mContext);

    			RelativeLayout replyItemLayout = new RelativeLayout(mContext);
    			try {
    				replyItemLayout.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_item_background.png"));
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			
    			TextView timeTextView=new TextView(mContext);
    			TextView textTextView=new TextView(mContext);
    			TextView authorTextView=new TextView(mContext);
    			
    			//author
    			{
    				// There is no icon in reply rows, so the author is pinned to the top-left and
    				// acts as id 1, the anchor for the message's RIGHT_OF rule.
    				authorTextView.setId(1);
    				authorTextView.setTextSize(10);
    				authorTextView.setTextColor(Color.BLACK);
    				authorTextView.setText(replyList.get(position).author);
    				
    				RelativeLayout.LayoutParams authorTextViewlp=new RelativeLayout.LayoutParams(
    						Global.getResWidthRate(52), 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    				authorTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				authorTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    				authorTextViewlp.leftMargin = Global.getResWidthRate(5);
    				authorTextViewlp.topMargin = Global.getResHeightRate(10);
    				authorTextView.setLayoutParams(authorTextViewlp);
    				replyItemLayout.addView(authorTextView,authorTextViewlp);
    			}
    				
    			//msg
    			{
    				textTextView.setId(2);
    				textTextView.setTextSize(12);
    				textTextView.setTextColor(Color.BLACK);
    				// The localized reply caption goes on the first line and the reply text on the
    				// next. A missing text shows as "null" through string concatenation.
    				textTextView.setText(MultiLanguage.txt_ReplyCaption()+"\n"+replyList.get(position).text);
    				RelativeLayout.LayoutParams textTextViewlp=new RelativeLayout.LayoutParams(
    						RelativeLayout.LayoutParams.WRAP_CONTENT, 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    				// The message is aligned to the row's top, beside the author column rather
    				// than under it.
    				textTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    				textTextViewlp.addRule(RelativeLayout.RIGHT_OF,1);
    				textTextViewlp.leftMargin = Global.getResWidthRate(10);
    				textTextViewlp.topMargin = Global.getResHeightRate(5);
    				textTextView.setLayoutParams(textTextViewlp);
    				replyItemLayout.addView(textTextView,textTextViewlp);
    			}
    			
    			//time
    			{
    				timeTextView.setId(3);
    				timeTextView.setTextSize(9);
    				timeTextView.setTextColor(Color.GRAY);
    				timeTextView.setText(replyList.get(position).publishtime);
    				RelativeLayout.LayoutParams timeTextViewlp=new RelativeLayout.LayoutParams(
    						RelativeLayout.LayoutParams.WRAP_CONTENT, 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    				timeTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				timeTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    				timeTextViewlp.topMargin=Global.getResHeightRate(3);
    				timeTextViewlp.rightMargin = Global.getResWidthRate(4);
    				timeTextView.setLayoutParams(timeTextViewlp);
    				replyItemLayout.addView(timeTextView,timeTextViewlp);
    			}
    			
    			RelativeLayout.LayoutParams discussItemLayoutLp = new RelativeLayout.LayoutParams(
    					RelativeLayout.LayoutParams.FILL_PARENT, 
    					RelativeLayout.LayoutParams.WRAP_CONTENT);
    			layoutItem.addView(replyItemLayout, discussItemLayoutLp);
    			
    			return layoutItem;
          }
    }
  
}
