/*
 * Fetches an RSS feed from a URL and shows its items in a ListView, one row per item with title
 * and publication date, styled by the size and color setters. ShowRss opens a wait dialog and
 * starts an XsRunThread with code 10. On the worker thread, OnExecute downloads the whole response
 * and leaves it in rssIS as decoded text. OnDone, delivered through the thread's Handler, parses
 * rssIS into feed, binds RssListViewAdapter and makes a tapped row open WebBrowser on that item's
 * link.
 */
package xs.RSS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;
import seldenor.BuildApkLib.WebBrowser;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;

public class XsRSSView implements IXsRunThread {
    private Context context;      
    private String rssUrl;  
    private String rssBackground;
    
    /**
     * Upper limit on rows shown; zero or a negative value means every item is shown (see
     * getCount).
     */
    private int maxListNumber;  
    
    private float titleSize;
    private int titleColor;
    private float contentSize;
    private int contentColor;
    private float timeSize;
    private int timeColor;
    private int rssBackgroundColor;
    
    private Object tag;
    
    public void setContext(Context context) 
    {
    	this.context = context;
    }
    
    public Context getContext()
    {
    	return this.context;
    }
    
    
    public void setRssBackgroundColor(int rssBackgroundColor)
    {
    	this.rssBackgroundColor = rssBackgroundColor;
    }
    
    public int getRssBackgroundColor()
    {
    	return this.rssBackgroundColor;
    }
  
    private ListView rssListView; 	
    
    public void setRssListView(ListView rssListView)
    {
    	this.rssListView = rssListView;
    }
    
    public ListView getRssListView()
    {
    	return this.rssListView;
    }
    
    
    public void setRssUrl(String rssUrl)
    {
    	this.rssUrl = rssUrl;
    }
    
    public String getRssUrl()
    {
    	return this.rssUrl;
    }
    
    public void setRssBackground(String rssBackground)
    {
    	this.rssBackground = rssBackground;
    }
    
    public String getRssBackground()
    {
    	return this.rssBackground;
    }
    
    
    private String rssTitle;
    
    public void setRssTitle(String rssTitle)
    {
    	this.rssTitle = rssTitle;
    }
    
    public String getRssTitle()
    {
    	return this.rssTitle;
    }
    
    
    public void setMaxListNumber(int maxListNumber)
    {
    	this.maxListNumber = maxListNumber;
    }
    
    public int getMaxListNumber()
    {
    	return this.maxListNumber;
    }
    
    public void setTitleSize(float titleSize)
    {
    	this.titleSize = titleSize;
    } 
    
    public float getTitleSize()
    {
    	return this.titleSize;
    }
    
    public void setTitleColor(int titleColor)
    {
    	this.titleColor = titleColor;
    }
    
    public int getTitleColor()
    {
    	return this.titleColor;
    }
    
    public void setContentSize(float contentSize)
    {
    	this.contentSize = contentSize;
    }
    
    public float getContentSize()
    {
    	return this.contentSize;
    }
    
    public void setContentColor(int contentColor)
    {
    	this.contentColor = contentColor;
    }
    
    public int getContentColor()
    {
    	return this.contentColor;
    }
    
    public void setTimeSize(float timeSize)
    {
    	this.timeSize = timeSize;
    }
    
    public float getTimeSize()
    {
    	return this.timeSize;
    }
    
    public void setTimeColor(int timeColor)
    {
    	this.timeColor = timeColor;
    }
    
    public int getTimeColor()
    {
    	return this.timeColor;
    }
    
    /**
     * Set by OnDone from the parse result, so it is null after a failed parse; the adapter and
     * click listener read it for each row.
     */
    private RSSFeed feed;  
    
    public void setFeed(RSSFeed feed)
    {
    	this.feed = feed;
    }
    
    public RSSFeed getFeed()
    {
    	return this.feed;
    }
    
    /**
     * Written by OnExecute on the worker thread and read by getRssFeed on the Handler's thread;
     * the message sent after OnExecute returns orders the write before the read.
     */
    private InputSource rssIS;
    
    /**
     * A SAX reader drives RSSHandler over rssIS and the feed it built is returned; after any
     * exception, waitDlg is dismissed, a toast is shown and null is returned.
     */
    private RSSFeed getRssFeed(){    	
    	RSSHandler theRssHandler = null;  
    	try {  
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		SAXParser sp = spf.newSAXParser();  
    		
    		XMLReader xr = sp.getXMLReader();  
    		// The feed comes from the network; never resolve external entities
    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   
    		theRssHandler = new RSSHandler();  
    		xr.setContentHandler(theRssHandler);
 
    		xr.parse(rssIS);  
    	} catch (Exception e) {
    		waitDlg.dismiss();
    		// Nothing was fetched, or the feed could not be parsed: say so and show no list
    		Toast.makeText(context, rssIS == null ? MultiLanguage.txt_GetRSSFail() : MultiLanguage.txt_DecodeRSSFail(),
    				Toast.LENGTH_LONG).show();
    		return null;
    	}  
    	return theRssHandler.getFeed();  
    } 
    
    public void setTag(Object tag)
    {
    	this.tag = tag;
    }
    
    public Object getTag()
    {
    	return this.tag;
    }
    
    /**
     * Created by ShowRss, so ShowRss must run before OnExecute or OnDone can dismiss it.
     */
    AlertDialog waitDlg;
    
    /**
     * The ListView exists from construction, so callers can place it in a layout before ShowRss
     * fills it; a cache color hint of 0 (transparent) lets the parent background show while
     * scrolling.
     */
    public XsRSSView(Context ct)
    {
    	this.setContext(ct);  
    	rssListView = new ListView(ct);
    	rssListView.setCacheColorHint(0);
    	rssListView.setAlwaysDrawnWithCacheEnabled(true);
    }

    /**
     * Call on a thread with a Looper: XsRunThread builds its Handler there, and OnDone touches
     * views. OnExecute returns the empty Bundle unchanged, and that non-null value is what makes
     * OnDone run.
     */
    public void ShowRss() 
    {
    	waitDlg = Global.showWaitDlg(context, MultiLanguage.txt_LoadingRSS());
    	Bundle bd = new Bundle();
    	new XsRunThread(this, bd, 10); 
    }

	@Override
	public Bundle OnExecute(Bundle bData, int what) {
		switch(what)
		{
		// Only code 10, the one ShowRss passes, does work; any other code returns bData untouched.
		case 10:
			try {
	        	String urlString = getRssUrl(); 
	        	Log.i("RSS URL=", getRssUrl());	        	
            	URL url = new URL(urlString);
                URLConnection cn = url.openConnection();
                cn.connect();
                DataInputStream in = new DataInputStream(cn.getInputStream());

                // The body is read in 4 KB chunks until read returns -1 at end of stream; the
                // ByteArrayBuffer grows from capacity 1 as needed.
                int count=-1;
                byte[]buffer = new byte[4096];
                ByteArrayBuffer bab = new ByteArrayBuffer(1);

                try {
                    while((count = in.read(buffer)) > 0) {
                            bab.append(buffer,0,count);
                    }
                } finally {
                    in.close();
                }

                // Decode again with the encoding named in the XML declaration, if there is one
                String s = new String(bab.toByteArray(),"UTF-8");
                String sc;
                // si is the position of "encoding=" in the UTF-8 decoding; both -1 (absent) and 0
                // fall back to plain UTF-8.
                int si = s.indexOf("encoding=");
                // Example: for <?xml version="1.0" encoding="GBK"?>, si+9 is the opening quote,
                // and the name runs from si+10 up to the next matching quote, giving GBK. An
                // unknown name throws UnsupportedEncodingException, which the IOException catch
                // below handles.
                if(si<=0)
                	sc = new String(bab.toByteArray(),"UTF-8");
                else
                	// the encoding's value is quoted with " or '
                	sc = new String(bab.toByteArray(),s.substring(si + 10, s.indexOf(s.charAt(si + 9), si + 10)));
                // The parser is given characters rather than bytes, so it uses this decoding and
                // not the encoding named in the declaration.
                this.rssIS = new InputSource(new StringReader(sc)); 
			} catch (IOException e) {
				// bData is still returned after this catch, so OnDone runs and getRssFeed picks
				// the message to show.
				waitDlg.dismiss();
				e.printStackTrace();
			}  
			break;
		}
		return bData;
	}

	@Override
	public void OnDone(int what, Bundle ret) {
		// This runs on the Handler's thread. A null feed means getRssFeed has already dismissed
		// the dialog and shown a toast, so nothing more is done here.
		if(what == 10){
			feed = getRssFeed();
			if(feed != null){
				rssListView.setAdapter(new RssListViewAdapter(context));
				// feed is read when the row is tapped; position indexes the same items the adapter
				// shows, and the adapter never shows more rows than the feed holds.
				rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
						Intent intent = new Intent(context, WebBrowser.class);
						Bundle bd = new Bundle();
						bd.putString("url", feed.getItem(position).getLink());
						intent.putExtras(bd);
						context.startActivity(intent); 
					}					
				} );
				waitDlg.dismiss();
			}
		}
	} 
    
    /**
     * Rows are built from feed on demand, which assumes feed is non-null; OnDone checks this
     * before calling setAdapter.
     */
    public class RssListViewAdapter extends BaseAdapter  {
    	private Context mContext;

    	public RssListViewAdapter(Context c) {
    		mContext = c;
    	}

    	public int getCount() {
    		// Example: 25 items with maxListNumber 10 gives 10 rows; with maxListNumber 0 all 25
    		// are shown.
    		return maxListNumber > 0 ? Math.min(feed.getItemCount(), maxListNumber) : feed.getItemCount();
    	}

    	/**
    	 * The position itself is returned, not the feed item; rows look up feed by index.
    	 */
    	public Object getItem(int position) {
    		return position;
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * convertView is not reused: each call builds a new vertical layout with a title line
    	 * above a right-aligned date line.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) {      
    		LinearLayout rssItemLayout = new LinearLayout(mContext);   
    		rssItemLayout.setOrientation(LinearLayout.VERTICAL);  
 
    		TextView titleTextView = new TextView(mContext);
    		TextView timeTextView = new TextView(mContext);
    		 
    		titleTextView.setTextSize(getTitleSize());
    		titleTextView.setTextColor(getTitleColor());
    		titleTextView.setText(feed.getItem(position).getTitle());

    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		lp.gravity = Gravity.RIGHT;
    		// Layout margins are in pixels, so this gap does not scale with screen density.
    		lp.rightMargin = 6;
    		timeTextView.setLayoutParams(lp); 
    		timeTextView.setTextSize(getTimeSize());
    		timeTextView.setTextColor(getTimeColor());    		
    		timeTextView.setText(feed.getItem(position).getPubDate());
    		
    		rssItemLayout.addView(titleTextView);
    		rssItemLayout.addView(timeTextView);
    		return rssItemLayout;
    	}
    }

	/**
	 * Left empty, so an exception escaping OnExecute (anything other than the IOException it
	 * catches) is only printed by XsRunThread, and OnDone is not called.
	 */
	@Override
	public void OnError(Exception ex) {
		
	}

	/**
	 * No work is needed after the fetch; the wait dialog is shown by ShowRss itself.
	 */
	@Override
	public void OnAfterExecute() {
		
	}

	/**
	 * Nothing to prepare before OnExecute starts.
	 */
	@Override
	public void OnBeforeExecute() {
		
	}   
}
