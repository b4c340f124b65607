/*
 * Shows a flight search screen: a top bar with two city spinners, a departure-date button and a
 * search button, above a list of flight results. City names and codes are loaded once from the
 * aircity.xml asset into two parallel lists, and a spinner position picks the code at the same
 * index. A search goes through CheckAirline, which normalizes the date, shows a wait dialog and
 * hands a Bundle to XsRunThread under the TH_CHECKAIRLINE code. OnExecute fetches the server's XML
 * response as a string, and OnDone parses it into airLineDetail and refreshes the list adapter,
 * which builds each row from that shared list.
 */
package xs.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;

/**
 * The view is its own XsRunThread callback, so the network fetch in OnExecute and the result
 * handling in OnDone both live here and share the fields below.
 */
public class XsAirline extends RelativeLayout implements IXsRunThread {

	Context context;
    /**
     * Asset manager used for the bar, button and row background images and for reading
     * aircity.xml.
     */
    private AssetManager am ;

	/**
	 * Filled by getDatasetFromXml and read by position in the list adapter, so the adapter must be
	 * notified after every change.
	 */
	private ArrayList <AirLineDetail> airLineDetail ;             //返回的机票信息
	/**
	 * Holds a city code taken from cityCodeList, not the displayed name; set by the spinner
	 * listener and by CheckAirline.
	 */
	String startCity;												//出发城市
	/**
	 * Destination city code, set the same way as startCity and sent to the server under the query
	 * name lastcity.
	 */
	String arriveCity;												
	
	private RelativeLayout rlTopBar;								//顶部控件
	Spinner spinnerStartCity ;
	Spinner spinnerArriveCity ;
	Button buttonAirDate;
	Button imageButtonCheck;
	/**
	 * Both spinners' adapters wrap this same list, so filling or clearing it affects both
	 * spinners.
	 */
	ArrayList<String> cityList;										//城市列表
	/**
	 * Parallel to cityList: index i holds the code for the name at index i, which the spinner
	 * listeners and CheckAirline's indexOf rely on.
	 */
	ArrayList<String> cityCodeList;									//城市对应的代码
	private ListView airLineList;										//机票信息
	
	/**
	 * Created in CheckAirline and dismissed in OnDone when the TH_CHECKAIRLINE result arrives.
	 */
	AlertDialog waitDlgCheck;										//等待机票查询对话
	AlertDialog waitDlgGetCity;									//等待结果对话
	
	/**
	 * Request code passed to XsRunThread and matched in OnExecute and OnDone.
	 */
	final int TH_CHECKAIRLINE = 1;									//查询过程被调用
	final int TH_GETCITY= 2;											//查询过程被调用
	
	public XsAirline(Context ct) {
		super(ct);
		context = ct;
	    am = ct.getResources().getAssets() ;
		
		// The lists are created before the adapters below wrap them; ArrayAdapter keeps the list
		// it is given, so later in-place fills show up after a notify.
		airLineDetail = new ArrayList<AirLineDetail>();
		cityList = new ArrayList<String>();
		cityCodeList = new ArrayList<String>();
		//-------------------------------------------------------------------------------------
		rlTopBar = new RelativeLayout(ct);
		// Id 10 is what the result list's BELOW rule refers to, keeping the list under the bar.
		rlTopBar.setId(10);
		try {
			rlTopBar.setBackgroundDrawable (Global.getAssetDrawable(am, "dis_background.png"));
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		//-------------------------出发城市
		spinnerStartCity = new Spinner(ct);
		// Id 1 anchors the arrival spinner's RIGHT_OF rule.
		spinnerStartCity.setId(1);
		ArrayAdapter<String> startSA
        = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, cityList);
         startSA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         spinnerStartCity.setAdapter(startSA);
         spinnerStartCity.setPrompt(MultiLanguage.txt_SelectLeaveCity());
         
         RelativeLayout.LayoutParams spinnerStartCitylp = new RelativeLayout.LayoutParams(
 				RelativeLayout.LayoutParams.WRAP_CONTENT,
 				RelativeLayout.LayoutParams.WRAP_CONTENT);
         spinnerStartCitylp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         spinnerStartCitylp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
         spinnerStartCitylp.leftMargin=-1;
 		rlTopBar.addView(spinnerStartCity, spinnerStartCitylp);
 		spinnerStartCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    public void onItemSelected(AdapterView<?>parent, View view, int position, long id){
		    	// The position indexes cityCodeList, so the stored value is the code that matches
		    	// the chosen name.
		    	startCity = cityCodeList.get(position);
		    	view.setVisibility(View.VISIBLE);
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		        parent.setVisibility(View.VISIBLE);
		    }
		});
 		//-------------------到达城市
 		spinnerArriveCity = new Spinner(ct);
 		// Id 2 anchors the date button's RIGHT_OF rule, chaining the bar from left to right.
 		spinnerArriveCity.setId(2);
 		ArrayAdapter<String> arriveSA
 		= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, cityList);
 		arriveSA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 		spinnerArriveCity.setAdapter(arriveSA);
 		spinnerArriveCity.setPrompt(MultiLanguage.txt_SelectDestCity());
 		RelativeLayout.LayoutParams spinnerArriveCitylp = new RelativeLayout.LayoutParams(
 				RelativeLayout.LayoutParams.WRAP_CONTENT,
 				RelativeLayout.LayoutParams.WRAP_CONTENT);
 		spinnerArriveCitylp.addRule(RelativeLayout.RIGHT_OF,1);
 		spinnerArriveCitylp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
 		spinnerArriveCitylp.leftMargin=-6;
 		rlTopBar.addView(spinnerArriveCity, spinnerArriveCitylp);
 		spinnerArriveCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    public void onItemSelected(AdapterView<?>parent, View view, int position, long id){
		    	arriveCity = cityCodeList.get(position);
		    	view.setVisibility(View.VISIBLE);
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		        parent.setVisibility(View.VISIBLE);
		    }
		});
 		//------------------------------------起飞日期----------
 		buttonAirDate = new Button(ct);
 		buttonAirDate.setId(3);
 		buttonAirDate.setHint(MultiLanguage.txt_FlyDate());
 		buttonAirDate.setTextSize(13);
 		RelativeLayout.LayoutParams buttonAirDatelp = new RelativeLayout.LayoutParams(
 				RelativeLayout.LayoutParams.WRAP_CONTENT,
 				Global.getResHeightRate(70));
 		buttonAirDatelp.addRule(RelativeLayout.RIGHT_OF,2);
 		buttonAirDatelp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
 		buttonAirDatelp.topMargin = 5;
 		buttonAirDatelp.leftMargin = -6;
 		rlTopBar.addView(buttonAirDate, buttonAirDatelp);
 		
 		buttonAirDate.setOnClickListener(new View.OnClickListener(){
			// Opens a date dialog preset to the button's date if that date is still ahead, else to
			// the current time; an empty or unparsable label throws ParseException, which is
			// logged and leaves the calendar at now.
			public void onClick(View v) {
				final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA); 
				final Calendar c = Calendar.getInstance();
				try {
					if(new Date().before(dateFormat.parse(buttonAirDate.getText().toString())))
						c.setTime(dateFormat.parse(buttonAirDate.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				final DatePicker dp = new DatePicker(context);
				dp.init(c.get(Calendar.YEAR), 
		                c.get(Calendar.MONTH),
		                c.get(Calendar.DAY_OF_MONTH),
		                new DatePicker.OnDateChangedListener() {		                      
		                    public void onDateChanged(DatePicker view, int year,
		                                                 int monthOfYear, int dayOfMonth) {
		                          dp.updateDate(year, monthOfYear, dayOfMonth);
		                    }
		            });
				// The picker is the dialog's body; the OK button validates and stores the picked
				// date, and the 今天 button resets the picker to the current date.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setView(dp);
				builder.setMessage(MultiLanguage.txt_SelectLeaveDate())
						.setNeutralButton(MultiLanguage.txt_OK(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										try { 
											// The day is parsed plus one, so the check asks
											// whether the day after the pick starts before now:
											// picking today gives tomorrow's midnight, which
											// passes, while picking yesterday gives today's
											// midnight, which is already past and is rejected.
											// SimpleDateFormat is lenient by default, so unpadded
											// parts and a day such as 32 roll over instead of
											// failing.
											if(dateFormat.parse(String.valueOf(dp.getYear())+ "-" + String.valueOf(dp.getMonth()+1)+"-"+
																	String.valueOf(dp.getDayOfMonth()+1)).before(new Date())){
												AlertDialog.Builder infbuilder = new AlertDialog.Builder(context);
												// Tells the user that flights before today cannot be
												// searched, while the date dialog stays open behind
												// it.
												infbuilder.setMessage("不支持查询今天以前的航班！")
												       .setPositiveButton(MultiLanguage.txt_OK(),new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) {
																try {
																	// The private Dialog flag mShowing is flipped
																	// through reflection to decide whether the following
																	// dismiss closes the dialog: true lets it close and
																	// false keeps it on screen. Any reflection failure
																	// is silently ignored.
																	Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
																	field.setAccessible(true);
																	field.set(dialog, true);
																	dialog.dismiss();
																} catch (Exception e) {
																}
															}
												
												       });
													infbuilder.create();
													infbuilder.show();
													try {
														// Rejected pick: the date dialog is marked as not
														// showing so it stays open for another choice.
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														field.setAccessible(true);
														field.set(dialog, false);
														dialog.dismiss();
													} catch (Exception e) {
													}
											}
											else{
												// An accepted pick goes on the button without zero
												// padding and with the real day, unlike the check
												// above; CheckAirline later parses this label with
												// the same lenient pattern.
												buttonAirDate.setText(String.valueOf(dp.getYear())+ "-" + String.valueOf(dp.getMonth()+1)+"-"+
													String.valueOf(dp.getDayOfMonth()));
												try {
													Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(dialog, true);
													dialog.dismiss();
												} catch (Exception e) {
												}
											}
										
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
								}).setPositiveButton("今天",
							            new DialogInterface.OnClickListener() { 
							  	           public void onClick(DialogInterface dialog, int id) { 
									  	       	// Resets the picker to the current date and keeps
									  	       	// the dialog open so the user can still confirm with
									  	       	// OK.
									  	       	c.setTime(new Date());
												dp.updateDate(c.get(Calendar.YEAR), 
										                c.get(Calendar.MONTH),
								  	           						c.get(Calendar.DAY_OF_MONTH)); 
										  	    try {
													Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(dialog, false);
													dialog.dismiss();
												} catch (Exception e) {
												}
							  	           } 
							  	       });
				
				builder.create();
				builder.show();
				try {
					Field field = builder.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(builder, false);
					((DialogInterface) builder).dismiss();
				} catch (Exception e) {
				}
			}
 		});
 		
 		//-----------------------查询按钮------------------------
 		imageButtonCheck = Global.createButton(ct, MultiLanguage.txt_Search());
 		// No layout rule refers to id 4; the button is pinned to the right edge instead.
 		imageButtonCheck.setId(4);
 		try {
			imageButtonCheck.setBackgroundDrawable (Global.getAssetDrawable(am, "search_button.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
 		
 		RelativeLayout.LayoutParams imageButtonCheckLP = new RelativeLayout.LayoutParams(
 				Global.getResWidthRate(50),
 				Global.getResHeightRate(50));
 		imageButtonCheckLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
 		imageButtonCheckLP.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
 		imageButtonCheckLP.rightMargin = 1;
 		rlTopBar.addView(imageButtonCheck, imageButtonCheckLP);
 		imageButtonCheck.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Only the date label is checked here; CheckAirline itself rejects null or empty
				// city codes.
				if(buttonAirDate.getText().toString().length()>0)
					CheckAirline(startCity,arriveCity,buttonAirDate.getText().toString());
			}
 		});

 		
 		RelativeLayout.LayoutParams rlTopBarLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				Global.getResHeightRate(65));
 		rlTopBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
 		addView(rlTopBar,rlTopBarLP);
 		
 		// --------------------查询结果----------------
 		airLineList = new ListView(ct);
 		RelativeLayout.LayoutParams airLineListLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
 		// RelativeLayout resolves ids among siblings, so the list finds the bar by its id 10.
 		airLineListLP.addRule(RelativeLayout.BELOW,10);
 		addView(airLineList,airLineListLP);
 		
		// The adapter reads airLineDetail directly and starts with an empty list.
		airLineList.setAdapter(new AirLineListViewAdapter(context));
		
		try {
			// Cities come from a bundled asset. If the asset cannot be opened, the lists stay
			// empty; if parsing fails, no refresh is sent.
			InputStream cities = am.open("aircity.xml");
			// The adapters wrap cityList itself, so filling it in place and then notifying them is
			// enough to show the names.
			if(getCityFromXml(cities)){
				 //通知 adapter 去更新数据， 更新spinner 显示的城市
				((ArrayAdapter<String>)spinnerStartCity.getAdapter()).notifyDataSetChanged();
				((ArrayAdapter<String>)spinnerArriveCity.getAdapter()).notifyDataSetChanged();
			}			
			cities.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	//检查机票信息
	public void CheckAirline(String startCity ,String arriveCity,String airDate){
		if(startCity != null && arriveCity != null && startCity.length()>0 && arriveCity.length()>0 && airDate.length()>0){
			this.startCity = startCity;
			this.arriveCity = arriveCity;
			spinnerStartCity.setSelection(cityCodeList.indexOf(startCity));
			spinnerArriveCity.setSelection(cityCodeList.indexOf(arriveCity));

			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA); 
			
			try {
				// The date is kept only if its midnight is after now; today and past dates fall to
				// the else branch and become today's date, so a request never asks for an earlier
				// day. Unparsable text is logged and leaves the label unchanged.
				if(new Date().before(dateFormat.parse(airDate))){
					buttonAirDate.setText(airDate);
				}
				else {
					buttonAirDate.setText(dateFormat.format(new Date()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			waitDlgCheck = Global.showWaitDlg(context, MultiLanguage.txt_LoadingAirLine());
			Bundle bd = new Bundle();
			bd.putString("startcity", startCity);
			bd.putString("arrivecity", arriveCity);
			// The date is read back from the button so that the normalized value is what gets
			// sent.
			bd.putString("airdate", buttonAirDate.getText().toString());

			// The bundle keys set here are the ones OnExecute reads.
			new XsRunThread(this, bd, TH_CHECKAIRLINE);
		}
	}
	
	/**
	 * Holder for one airline element's attributes; strings stay null and airlinestop stays false
	 * when an attribute is absent.
	 */
	public class AirLineDetail
	{
		public String company;		//航空公司名称
		public String airlinecode;
		public String startdrome;
		public String arrivedrome;
		public String starttime;
		public String arrivetime;
		public String mode;
		public boolean airlinestop;
		public String week;
	}
	//从返回的xml中取出信息
	private boolean getDatasetFromXml(String xml){
		airLineDetail.clear();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// 服务器返回的数据，不展开实体引用
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			

			//parse输入流，并生成Document
			Document xmlDoc = docBuilder.parse(new InputSource(new StringReader(xml)));
			
			//得到所有airline元素
			NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("airline");

			for(int i=0;i<nodeList.getLength();i++){
				Node nd = nodeList.item(i);
				AirLineDetail ald = new AirLineDetail();
				//获得属性
				Node itemCompanyAttr = nd.getAttributes().getNamedItem("company");
				if(itemCompanyAttr != null)
					ald.company = itemCompanyAttr.getNodeValue();
				Node itemAirlineCodeAttr = nd.getAttributes().getNamedItem("airlinecode");
				if(itemAirlineCodeAttr != null){
					ald.airlinecode = itemAirlineCodeAttr.getNodeValue();
					// An empty code counts as bad source data and stops the whole parse, whereas a
					// missing attribute is allowed and leaves the code null.
					if(itemAirlineCodeAttr.getNodeValue().length()==0){
						AlertDialog.Builder infbuilder = new AlertDialog.Builder(context);
						infbuilder.setMessage(MultiLanguage.txt_SourceDataError())
						       .setPositiveButton(MultiLanguage.txt_OK(),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {					
					
									}
							       });
							infbuilder.create();
							infbuilder.show();
						return false;
					}
				}
				Node itemStartdromeAttr = nd.getAttributes().getNamedItem("startdrome");
				if(itemStartdromeAttr != null)
					ald.startdrome = itemStartdromeAttr.getNodeValue();
				Node itemArrivedromeAttr = nd.getAttributes().getNamedItem("arrivedrome");
				if(itemArrivedromeAttr != null)
					ald.arrivedrome = itemArrivedromeAttr.getNodeValue();
				Node itemStarttimeAttr = nd.getAttributes().getNamedItem("starttime");
				if(itemStarttimeAttr != null)
					ald.starttime = itemStarttimeAttr.getNodeValue();
				Node itemArrivetimeAttr = nd.getAttributes().getNamedItem("arrivetime");
				if(itemArrivetimeAttr != null)
					ald.arrivetime = itemArrivetimeAttr.getNodeValue();
				Node itemModeAttr = nd.getAttributes().getNamedItem("mode");
				if(itemModeAttr != null)
					ald.mode = itemModeAttr.getNodeValue();
				Node itemAirlinestopAttr = nd.getAttributes().getNamedItem("airlinestop");
				if(itemAirlinestopAttr != null){
					// Only the value 1 marks a stop; any other value gives false, as does a
					// missing attribute through the field default.
					if(itemAirlinestopAttr.getNodeValue().equalsIgnoreCase("1")){
						ald.airlinestop =true;
					}
					else{
						ald.airlinestop =false;
					}
				}
				Node itemWeekAttr = nd.getAttributes().getNamedItem("week");
				if(itemWeekAttr != null)
					ald.week = itemWeekAttr.getNodeValue();
				
				airLineDetail.add(ald);
			}
			return true;

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return false;
	}
		
	/**
	 * Refills both city lists from address elements, adding each element's cityname and code
	 * independently, so names and codes stay aligned only when every address has both attributes.
	 * Returns false on a parse failure.
	 */
	public boolean getCityFromXml(InputStream xml){
		cityList.clear();
		cityCodeList.clear();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;
			docBuilder = docBuilderFactory.newDocumentBuilder();

			//parse输入流，并生成Document
			Document xmlDoc = docBuilder.parse(xml);

			//得到所有address元素
			NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("address");

			for(int i=0;i<nodeList.getLength();i++){
				Node nd = nodeList.item(i);
				//获得属性
				Node itemCitynameAttr = nd.getAttributes().getNamedItem("cityname");
				if(itemCitynameAttr != null)
					cityList.add(itemCitynameAttr.getNodeValue());
				Node itemCodeAttr = nd.getAttributes().getNamedItem("code");
				if(itemCodeAttr != null)
					cityCodeList.add(itemCodeAttr.getNodeValue());
			}
			return true;

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Builds every row from scratch on each call, ignoring convertView, and reads airLineDetail by
	 * position.
	 */
	public class AirLineListViewAdapter extends BaseAdapter{
		private Context mContext;
		
		public AirLineListViewAdapter (Context c){
			mContext = c;
		}
		public int getCount() {
			return airLineDetail.size();
		}

		/**
		 * Returns the boxed position rather than the flight object; callers that need the data
		 * must read airLineDetail.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Lays out a two-row grid per flight. The top row chains code, departure time, departure
		 * airport and the aircraft-model label. The bottom row chains company, arrival time,
		 * arrival airport and model, with each bottom cell placed right of the previous bottom
		 * cell and below its top partner.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layoutItem = new RelativeLayout(mContext);
			  
			RelativeLayout airlineItemLayout = new RelativeLayout(mContext);
			try {
				airlineItemLayout.setBackgroundDrawable (Global.getAssetDrawable(am, "dis_item_background.png"));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			TextView codeTextView = new TextView(mContext);
			TextView companyTextView = new TextView(mContext);
			TextView startTimeTextView = new TextView(mContext);
			TextView arriveTimeTextView = new TextView(mContext);
			TextView startDromeTextView = new TextView(mContext);
			TextView arriveDromeTextView = new TextView(mContext);
			TextView modeTitleTextView = new TextView(mContext);
			TextView modeTextView = new TextView(mContext);
	
			// These ids only need to be unique within airlineItemLayout, because RelativeLayout
			// resolves rules among siblings; reusing 2 to 4 from the top bar does not clash.
			codeTextView.setId(2);
			codeTextView.setTextSize(13);
			codeTextView.setTextColor(Color.BLUE);
			codeTextView.setText(airLineDetail.get(position).airlinecode);
			RelativeLayout.LayoutParams codeTextViewlp = new RelativeLayout.LayoutParams(
					Global.getResWidthRate(130),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			codeTextViewlp.topMargin = Global.getResHeightRate(3);
			codeTextViewlp.leftMargin = Global.getResWidthRate(3);
			codeTextView.setLayoutParams(codeTextViewlp);
			airlineItemLayout.addView(codeTextView, codeTextViewlp);
			
			companyTextView.setId(3);
			companyTextView.setTextSize(13);
			companyTextView.setTextColor(Color.BLACK);
			companyTextView.setText(airLineDetail.get(position).company);
			RelativeLayout.LayoutParams companyTextViewlp = new RelativeLayout.LayoutParams(
					Global.getResWidthRate(130),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			companyTextViewlp.addRule(RelativeLayout.BELOW,2);
			companyTextViewlp.topMargin = Global.getResHeightRate(3);
			companyTextViewlp.leftMargin = Global.getResWidthRate(3);
			companyTextView.setLayoutParams(companyTextViewlp);
			airlineItemLayout.addView(companyTextView, companyTextViewlp);
			
			startTimeTextView.setId(4);
			startTimeTextView.setTextSize(13);
			startTimeTextView.setTextColor(Color.BLACK);
			startTimeTextView.setText(airLineDetail.get(position).starttime);
			RelativeLayout.LayoutParams startTimeTextViewlp = new RelativeLayout.LayoutParams(
					Global.getResWidthRate(60),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			startTimeTextViewlp.addRule(RelativeLayout.RIGHT_OF,2);
			startTimeTextView.setLayoutParams(startTimeTextViewlp);
			airlineItemLayout.addView(startTimeTextView, startTimeTextViewlp);
			
			
			arriveTimeTextView.setId(5);
			arriveTimeTextView.setTextSize(13);
			arriveTimeTextView.setTextColor(Color.BLACK);
			arriveTimeTextView.setText(airLineDetail.get(position).arrivetime);
			RelativeLayout.LayoutParams arriveTimeTextViewlp = new RelativeLayout.LayoutParams(
					Global.getResWidthRate(60),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placed right of the company cell and below the departure time, so arrival time lines
			// up under departure time.
			arriveTimeTextViewlp.addRule(RelativeLayout.RIGHT_OF,3);
			arriveTimeTextViewlp.addRule(RelativeLayout.BELOW,4);
			arriveTimeTextViewlp.topMargin = Global.getResHeightRate(3);
			arriveTimeTextView.setLayoutParams(arriveTimeTextViewlp);
			airlineItemLayout.addView(arriveTimeTextView, arriveTimeTextViewlp);
			
			startDromeTextView.setId(6);
			startDromeTextView.setTextSize(13);
			startDromeTextView.setTextColor(Color.BLACK);
			startDromeTextView.setText(airLineDetail.get(position).startdrome);
			RelativeLayout.LayoutParams startDromeTextViewlp = new RelativeLayout.LayoutParams(
					Global.getResWidthRate(150),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			startDromeTextViewlp.addRule(RelativeLayout.RIGHT_OF,4);
			startDromeTextView.setLayoutParams(startDromeTextViewlp);
			airlineItemLayout.addView(startDromeTextView, startDromeTextViewlp);
			
			
			arriveDromeTextView.setId(7);
			arriveDromeTextView.setTextSize(13);
			arriveDromeTextView.setTextColor(Color.BLACK);
			arriveDromeTextView.setText(airLineDetail.get(position).arrivedrome);
			RelativeLayout.LayoutParams arriveDromeTextViewlp = new RelativeLayout.LayoutParams(
					Global.getResWidthRate(150),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			arriveDromeTextViewlp.addRule(RelativeLayout.RIGHT_OF,5);
			arriveDromeTextViewlp.addRule(RelativeLayout.BELOW,6);
			arriveDromeTextViewlp.topMargin = Global.getResHeightRate(3);
			arriveDromeTextView.setLayoutParams(arriveDromeTextViewlp);
			airlineItemLayout.addView(arriveDromeTextView, arriveDromeTextViewlp);
			
			modeTitleTextView.setId(8);
			modeTitleTextView.setTextSize(13);
			modeTitleTextView.setTextColor(Color.BLACK);
			modeTitleTextView.setText("飞机型号");
			RelativeLayout.LayoutParams modeTitleTextViewlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			modeTitleTextViewlp.addRule(RelativeLayout.RIGHT_OF,6);
			modeTitleTextView.setLayoutParams(modeTitleTextViewlp);
			airlineItemLayout.addView(modeTitleTextView, modeTitleTextViewlp);
			
			modeTextView.setId(9);
			modeTextView.setTextSize(13);
			modeTextView.setTextColor(Color.BLACK);
			modeTextView.setText(airLineDetail.get(position).mode);
			RelativeLayout.LayoutParams modeTextViewlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			modeTextViewlp.addRule(RelativeLayout.RIGHT_OF,7);
			modeTextViewlp.addRule(RelativeLayout.BELOW,8);
			modeTextViewlp.topMargin = Global.getResHeightRate(3);
			modeTextView.setLayoutParams(modeTextViewlp);
			airlineItemLayout.addView(modeTextView, modeTextViewlp);
	
			RelativeLayout.LayoutParams airlineItemLayoutLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					Global.getResHeightRate(100));
			layoutItem.addView(airlineItemLayout, airlineItemLayoutLp);
			
			return layoutItem;
		}

		
	}
	
	/**
	 * INVISIBLE keeps the bar's space, so the list anchored BELOW it does not move up.
	 */
	public void ShowControlBar(boolean value)
	{
		if(value)
		{
			rlTopBar.setVisibility(VISIBLE);
		}
		else
		{
			rlTopBar.setVisibility(INVISIBLE);
		}
	}
	/**
	 * The thread lifecycle hooks are left empty; all result handling happens in OnDone.
	 */
	@Override
	public void OnAfterExecute() {
		
	}

	@Override
	public void OnBeforeExecute() {
		
	}

	@Override
	public void OnDone(int what, Bundle ret) {
		switch(what){
		case TH_CHECKAIRLINE:
			// The length must exceed 1, so the empty string from a failed fetch skips parsing and
			// the previous results stay on screen. The wait dialog is dismissed in every case, and
			// the parse result is not checked.
			if( ret.getString("airlinelist").length()>1){
				getDatasetFromXml(ret.getString("airlinelist"));
				//通知 adapter 去更新数据（解析失败时列表已被清空，也要通知）
				((AirLineListViewAdapter)airLineList.getAdapter()).notifyDataSetChanged();
			}
			waitDlgCheck.dismiss();
			break;
		}		
	}

	/**
	 * Left empty; a failed fetch reaches OnDone as an empty airlinelist string instead.
	 */
	@Override
	public void OnError(Exception error) {
		
	}

	/**
	 * Runs the HTTP request for TH_CHECKAIRLINE and returns its body under airlinelist; any other
	 * request code gets an empty bundle.
	 */
	@Override
	public Bundle OnExecute(Bundle bData, int what) {
		Bundle bd = new Bundle();
		switch(what){ 
		case TH_CHECKAIRLINE: 
		try {		
             	URL url = new URL(Global.serverAddr+"GetAirLines.aspx?startcity="+bData.getString("startcity")+"&lastcity="+bData.getString("arrivecity")+"&date="+bData.getString("airdate"));
             	URLConnection cn = url.openConnection();
             	cn.connect();
             	DataInputStream in = new DataInputStream(cn.getInputStream());
             	// The buffer starts at capacity 1 and grows as chunks are appended.
             	ByteArrayBuffer bab = new ByteArrayBuffer(1);
                try {
                    // Reads in 4096-byte chunks until read returns -1 at end of stream; the
                    // finally block closes the stream even if a read throws.
                    for(byte[] buffer = new byte[4096];  ; ){  
                        int count = in.read(buffer);
                        if(count <= 0)
                            break;
                        bab.append(buffer, 0, count);
                    }
                } finally {
                    in.close();  
                }
            	Log.i("XsAirline airlinelist=", new String(bab.toByteArray()));
            	// The bytes are decoded with the platform default charset.
            	bd.putString("airlinelist",new String(bab.toByteArray()));
            	return bd;
            } catch (IOException e) {
            	// An empty string signals failure to OnDone, whose length check then skips
            	// parsing.
            	bd.putString("airlinelist","");
            	e.printStackTrace();
            	return bd; //远程 error
        }
		}
		return bd;
	}

}
