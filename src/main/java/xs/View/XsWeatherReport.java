/*
 * Shows a weather report as a fixed-height scrolling header (city and date, today's summary and
 * two index lines) above a ListView of forecast days. RefreshWeather shows a wait dialog and
 * starts an XsRunThread with TH_GETWEATHER. OnExecute fetches the server reply into the "weather"
 * key of a Bundle. OnDone hands that text to getDataFromXml, which refills currentWeatherDetail
 * and weatherInfoList; it then copies the header fields into the text views, notifies the adapter
 * and dismisses the dialog. The adapter reads weatherInfoList directly, so that list is the state
 * shared by parsing and display.
 */
package xs.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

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

public class XsWeatherReport extends RelativeLayout implements IXsRunThread {
    private CurrentWeatherDetail currentWeatherDetail;
    /**
     * Filled only by getDataFromXml and read by WeatherListViewAdapter; its size is the number of
     * forecast rows shown.
     */
    private ArrayList<WeatherInfo> weatherInfoList;
    Context context;
    private AssetManager am;

    private RelativeLayout rlTopBar;
    /**
     * Assigned in RefreshWeather and dismissed in OnDone, so a refresh must go through
     * RefreshWeather before OnDone runs.
     */
    AlertDialog waitDlgRefresh;
    /**
     * Request code given to XsRunThread and matched in the switch statements of OnExecute and
     * OnDone.
     */
    final int TH_GETWEATHER = 1;
    final int TH_GETCITY = 2;

    TextView cityTextView;
    TextView todayInfoTextView;
    TextView airIndexTextView;
    TextView otherIndexTextView;
    ListView weatherList;

    /**
     * One forecast day, filled from five consecutive reply strings; icon1 and icon2 hold asset
     * file names that getView loads through Global.getAssetDrawable.
     */
    public class WeatherInfo {
        String date = "";
        String templature = "";
        String wind = "";
        String icon1;
        String icon2;
    }

    /**
     * Header values; the fields start empty so the constructor can set the text views before any
     * data has arrived.
     */
    public class CurrentWeatherDetail {
        String city = "";
        String date = "";
        String info = "";
        String airIndex = "";
        String otherIndex = "";
    }

    public XsWeatherReport(Context ct) {
        super(ct);
        context = ct;
        am = ct.getResources().getAssets();
        weatherInfoList = new ArrayList<WeatherInfo>();
        currentWeatherDetail = new CurrentWeatherDetail();

        ScrollView svTopBar = new ScrollView(ct);
        // The forecast list is laid out BELOW id 10, which puts it under this header.
        svTopBar.setId(10);

        svTopBar.setScrollContainer(true);
        svTopBar.setFocusable(true);
        rlTopBar = new RelativeLayout(ct);
        rlTopBar.setId(20);
        try {
            rlTopBar.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_item_background.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        cityTextView = new TextView(ct);
        // Header ids 1 to 4 chain the four text views downward through BELOW rules, each under the
        // previous one.
        cityTextView.setId(1);
        cityTextView.setTextSize(12f);
        cityTextView.setTextColor(Color.BLACK);
        // Before the first refresh both fields are empty, so this shows only the separator spaces
        // until OnDone sets the real text.
        cityTextView.setText(currentWeatherDetail.city + "   " + currentWeatherDetail.date);

        LayoutParams cityTextViewlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cityTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cityTextViewlp.topMargin = 2;
        cityTextViewlp.leftMargin = 3;
        cityTextView.setLayoutParams(cityTextViewlp);
        rlTopBar.addView(cityTextView, cityTextViewlp);

        todayInfoTextView = new TextView(ct);
        todayInfoTextView.setId(2);
        todayInfoTextView.setTextSize(13f);
        todayInfoTextView.setTextColor(Color.BLACK);
        todayInfoTextView.setText(currentWeatherDetail.info);
        LayoutParams todayInfoTextViewlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        todayInfoTextViewlp.addRule(BELOW, 1);
        todayInfoTextViewlp.leftMargin = 3;
        todayInfoTextView.setLayoutParams(todayInfoTextViewlp);
        rlTopBar.addView(todayInfoTextView, todayInfoTextViewlp);

        airIndexTextView = new TextView(ct);
        airIndexTextView.setId(3);
        airIndexTextView.setTextSize(13f);
        airIndexTextView.setTextColor(Color.BLACK);
        airIndexTextView.setText(currentWeatherDetail.airIndex);
        LayoutParams airIndexTextViewlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        airIndexTextViewlp.addRule(BELOW, 2);
        airIndexTextViewlp.leftMargin = 3;
        airIndexTextView.setLayoutParams(airIndexTextViewlp);
        rlTopBar.addView(airIndexTextView, airIndexTextViewlp);

        otherIndexTextView = new TextView(ct);
        otherIndexTextView.setId(4);
        otherIndexTextView.setTextSize(13f);
        otherIndexTextView.setTextColor(Color.BLACK);
        otherIndexTextView.setText(currentWeatherDetail.otherIndex);
        LayoutParams otherIndexTextViewlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        otherIndexTextViewlp.addRule(BELOW, 3);
        otherIndexTextViewlp.leftMargin = 3;
        otherIndexTextView.setLayoutParams(otherIndexTextViewlp);
        rlTopBar.addView(otherIndexTextView, otherIndexTextViewlp);

        LayoutParams rlTopBarLP = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        svTopBar.addView(rlTopBar, rlTopBarLP);

        LayoutParams svTopBarLP = new LayoutParams(LayoutParams.FILL_PARENT,
                Global.getResHeightRate(130));
        svTopBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(svTopBar, svTopBarLP);

        weatherList = new ListView(ct);
        LayoutParams weatherListLP = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        weatherListLP.addRule(BELOW, 10);
        addView(weatherList, weatherListLP);
        // The adapter reads weatherInfoList, which is still empty here, so the list shows no rows
        // until a refresh succeeds.
        weatherList.setAdapter(new WeatherListViewAdapter(context));

    }

    public class WeatherListViewAdapter extends BaseAdapter {
        private Context mContext;

        public WeatherListViewAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return weatherInfoList.size();
        }

        /**
         * Returns the position itself rather than the WeatherInfo; rows are built directly from
         * weatherInfoList in getView.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new row on every call and ignores convertView, so each call creates fresh views
         * and reloads the background and both icons from assets.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout layoutItem = new RelativeLayout(mContext);

            RelativeLayout weatherItemLayout = new RelativeLayout(mContext);
            LayoutParams weatherItemLayoutLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    Global.getResHeightRate(55));
            try {
                weatherItemLayout.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_item_background.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            TextView dateTextView = new TextView(mContext);
            // Ids 1 to 5 here are local to weatherItemLayout; RelativeLayout resolves rules among
            // siblings only, so they do not clash with the header's ids.
            dateTextView.setId(1);
            dateTextView.setTextSize(13f);
            dateTextView.setTextColor(Color.BLUE);
            dateTextView.setText(weatherInfoList.get(position).date);

            LayoutParams dateTextViewlp = new LayoutParams(Global.getResWidthRate(180),
                    LayoutParams.WRAP_CONTENT);
            dateTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            dateTextViewlp.topMargin = Global.getResHeightRate(3);
            dateTextViewlp.leftMargin = Global.getResWidthRate(3);
            dateTextView.setLayoutParams(dateTextViewlp);
            weatherItemLayout.addView(dateTextView, dateTextViewlp);

            ImageView icon1ImageView = new ImageView(mContext);
            try {
                // The icon name comes straight from the reply; if the asset cannot be read, the
                // IOException is logged and the image stays empty.
                icon1ImageView.setImageDrawable(Global.getAssetDrawable(am, weatherInfoList.get(position).icon1));
            } catch (IOException e) {
                e.printStackTrace();
            }
            icon1ImageView.setId(2);
            LayoutParams icon1ImageViewlp = new LayoutParams(Global.getResWidthRate(25),
                    Global.getResHeightRate(25));
            // First line of the row: date (scaled width 180), then icon1 and icon2 to its right,
            // each 25 by 25 scaled.
            icon1ImageViewlp.addRule(RIGHT_OF, 1);
            icon1ImageViewlp.topMargin = Global.getResHeightRate(3);
            icon1ImageViewlp.leftMargin = Global.getResWidthRate(3);
            icon1ImageView.setLayoutParams(icon1ImageViewlp);
            weatherItemLayout.addView(icon1ImageView, icon1ImageViewlp);

            ImageView icon2ImageView = new ImageView(mContext);
            try {
                icon2ImageView.setImageDrawable(Global.getAssetDrawable(am, weatherInfoList.get(position).icon2));
            } catch (IOException e) {
                e.printStackTrace();
            }
            icon2ImageView.setId(3);
            LayoutParams icon2ImageViewlp = new LayoutParams(Global.getResWidthRate(25),
                    Global.getResHeightRate(25));
            icon2ImageViewlp.addRule(RIGHT_OF, 2);
            icon2ImageViewlp.topMargin = Global.getResHeightRate(3);
            icon2ImageViewlp.leftMargin = Global.getResWidthRate(3);
            icon2ImageView.setLayoutParams(icon2ImageViewlp);
            weatherItemLayout.addView(icon2ImageView, icon2ImageViewlp);

            TextView temperatureTextView = new TextView(mContext);
            temperatureTextView.setId(4);
            temperatureTextView.setTextSize(13f);
            temperatureTextView.setTextColor(Color.BLUE);
            temperatureTextView.setText(weatherInfoList.get(position).templature);
            LayoutParams temperatureTextViewlp = new LayoutParams(Global.getResWidthRate(150),
                    LayoutParams.WRAP_CONTENT);
            temperatureTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The temperature starts the second line, under the date and at the left edge.
            temperatureTextViewlp.addRule(BELOW, 1);
            temperatureTextViewlp.topMargin = Global.getResHeightRate(3);
            temperatureTextViewlp.leftMargin = Global.getResWidthRate(3);
            temperatureTextView.setLayoutParams(temperatureTextViewlp);
            weatherItemLayout.addView(temperatureTextView, temperatureTextViewlp);

            TextView windTextView = new TextView(mContext);
            windTextView.setId(5);
            windTextView.setTextSize(13f);
            windTextView.setTextColor(Color.BLUE);
            windTextView.setText(weatherInfoList.get(position).wind);
            LayoutParams windTextViewlp = new LayoutParams(Global.getResWidthRate(150),
                    LayoutParams.WRAP_CONTENT);
            // The wind sits to the right of the temperature and below icon1 (id 2), so it shares
            // the second line.
            windTextViewlp.addRule(RIGHT_OF, 4);
            windTextViewlp.addRule(BELOW, 2);
            windTextViewlp.topMargin = Global.getResHeightRate(3);
            windTextViewlp.leftMargin = Global.getResWidthRate(3);
            windTextView.setLayoutParams(windTextViewlp);
            weatherItemLayout.addView(windTextView, windTextViewlp);
            LayoutParams weatherItemLayoutLp2 = new LayoutParams(LayoutParams.FILL_PARENT,
                    Global.getResHeightRate(100));
            layoutItem.addView(weatherItemLayout, weatherItemLayoutLp2);

            return layoutItem;
        }

    }

    // The reply is a list of <string> elements: city first, today's details at
    // positions 3 to 6, then five entries per forecast day.
    private boolean getDataFromXml(String xml) {
        // Cleared first, so every path that returns false leaves no forecast rows, while
        // currentWeatherDetail keeps its earlier values.
        weatherInfoList.clear();
        try {
            ArrayList<String> as = new ArrayList<String>();
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Rejects DOCTYPE declarations; a parser without this feature throws
                // ParserConfigurationException, which is ignored, and parsing goes on with default
                // settings.
                docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

            Document xmlDoc = docBuilder.parse(new InputSource(new StringReader(xml)));
            // Collects every <string> element under the root, at any depth, in document order.
            NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("string");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node nd = nodeList.item(i);
                // Only the first text child of each element is considered; the break stops after
                // it even when it is empty.
                for (int k = 0; k < nd.getChildNodes().getLength(); k++) {
                    if (nd.getChildNodes().item(k).getNodeType() == Node.TEXT_NODE) {
                        // The length is tested before trim, so whitespace-only text is added as an
                        // empty string, while an element with no text, or empty text, adds nothing
                        // and shifts every later position.
                        if (nd.getChildNodes().item(k).getNodeValue().length() > 0)
                            as.add(nd.getChildNodes().item(k).getNodeValue().trim());
                        break;
                    }
                }
            }
            // Indices 0 and 3 to 6 are read below, so at least seven strings are needed; positions
            // 1 and 2 are never used.
            if (as.size() < 7)
                return false;
            currentWeatherDetail.city = as.get(0);
            currentWeatherDetail.date = as.get(3);
            currentWeatherDetail.info = as.get(4);
            currentWeatherDetail.airIndex = as.get(5);
            currentWeatherDetail.otherIndex = as.get(6);

            WeatherInfo wi;
            // The loop takes complete five-string groups only. With 17 strings, g = 7 (11 < 17)
            // and g = 12 (16 < 17) each add a day, and g = 17 stops. With 16 strings, the group at
            // 12 fails (16 < 16), so the trailing four are dropped.
            for (int g = 7; g + 4 < as.size(); g = g + 5) {
                wi = new WeatherInfo();
                wi.date = as.get(g + 0);
                wi.templature = as.get(g + 1);
                wi.wind = as.get(g + 2);
                wi.icon1 = as.get(g + 3);
                wi.icon2 = as.get(g + 4);
                weatherInfoList.add(wi);
            }

            return true;
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        // Reached only after one of the exceptions above has been logged.
        return false;
    }

    public void RefreshWeather(String city) {
        // The dialog stays up until OnDone dismisses it.
        waitDlgRefresh = Global.showWaitDlg(context, MultiLanguage.txt_GetWeather());

        Bundle bd = new Bundle();
        // OnExecute reads this "city" key; TH_GETWEATHER selects its fetch branch.
        bd.putString("city", city);
        new XsRunThread(this, bd, TH_GETWEATHER);
    }

    @Override
    public void OnAfterExecute() {

    }

    @Override
    public void OnBeforeExecute() {

    }

    @Override
    public void OnDone(int what, Bundle ret) {
        switch (what) {
            case TH_GETWEATHER:

                String str = ret.getString("weather");
                // OnExecute stores an empty string on an I/O failure, so a failed fetch skips
                // parsing and leaves the header and list unchanged.
                if (str.length() > 1) {
                    if (getDataFromXml(ret.getString("weather"))) {
                        // Header views change only when parsing succeeds; the list is refreshed
                        // either way.
                        cityTextView.setText(currentWeatherDetail.city + "   "
                                + currentWeatherDetail.date);

                        todayInfoTextView.setText(currentWeatherDetail.info);
                        airIndexTextView.setText(currentWeatherDetail.airIndex);
                        otherIndexTextView.setText(currentWeatherDetail.otherIndex);
                    }
                    // 解析失败时列表已被清空，也要通知 adapter
                    ((WeatherListViewAdapter) weatherList.getAdapter()).notifyDataSetChanged();

                }

                // Dismissed whether or not the reply could be parsed.
                waitDlgRefresh.dismiss();
                break;
        }
    }

    @Override
    public void OnError(Exception exception) {

    }

    @Override
    public Bundle OnExecute(Bundle bData, int what) {
        Bundle bd = new Bundle();
        switch (what) {
            case TH_GETWEATHER:
                try {
                    // URLEncoder uses form encoding, so a city such as "New York" is sent as
                    // "New+York".
                    URL myURL = new URL(Global.serverAddr + "getWeather.aspx?city="
                            + URLEncoder.encode(bData.getString("city"), "UTF-8"));
                    URLConnection ucon = myURL.openConnection();
                    ucon.connect();

                    DataInputStream in = new DataInputStream(ucon.getInputStream());
                    // Starts with capacity 1 and grows as each chunk is appended.
                    ByteArrayBuffer baf = new ByteArrayBuffer(1);
                    // 创建存储空间
                    int current = 0;
                    byte[] buffer = new byte[4096];
                    try {
                        while (true) {
                            // read returns -1 at end of stream; the else branch also ends the loop
                            // on 0, and a read into a non-empty buffer blocks until at least one
                            // byte arrives.
                            current = in.read(buffer);
                            if (current > 0)
                                baf.append(buffer, 0, current);
                            else
                                break;
                        }
                    } finally {
                        // Closes the stream even when a read throws; the IOException is then
                        // handled by the outer catch.
                        in.close();
                    }
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    bd.putString("weather", new String(baf.toByteArray()));
                } catch (IOException e) {
                    // The empty string is the failure signal that OnDone's length check relies on.
                    bd.putString("weather", "");
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return bd;
    }

}
