/*
 * Shows a Google Static Maps image in a WebView that fills the layout. The map center is set
 * either by the setters or by the GPS listener, and the two flag arrays supply markers. Every
 * change rebuilds the URL and reloads it at once, so setting latitude and longitude one after the
 * other loads an intermediate map.
 */
package xs.GoogleMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

// 地图控件：用 WebView 显示 Google 静态地图，中心为飞往点，每个标记点一个标记；
// 开启 GPS 时以设备位置为中心并跟随位置更新
public class XsMapView extends RelativeLayout {

	private WebView webview;
	private double toLatitude;
	private double toLongitude;
	/**
	 * These start empty so that showMap works before any flags are set; the two arrays are paired
	 * by index.
	 */
	private double[] flagLatituds = new double[0];
	private double[] flagLongituds = new double[0];

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			toLatitude = location.getLatitude();
			toLongitude = location.getLongitude();
			showMap();
		}
	};

	public XsMapView(Context ct) {
		super(ct);
		webview = new WebView(ct);
		addView(webview, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void setEnableGps(boolean enableGps) {
		LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		if (enableGps) {
			// A cached fix, if there is one, centers the map right away instead of waiting for the
			// first update.
			Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				locationListener.onLocationChanged(last);
			}
			// A minimum time and distance of zero ask for every update the provider gives.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		} else {
			lm.removeUpdates(locationListener);
		}
	}

	public void setToLatitude(double toLatitude) {
		this.toLatitude = toLatitude;
		showMap();
	}

	public void setToLongitude(double toLongitude) {
		this.toLongitude = toLongitude;
		showMap();
	}

	public void setFlagLatituds(double[] flagLatituds) {
		this.flagLatituds = flagLatituds;
		showMap();
	}

	public void setFlagLongituds(double[] flagLongituds) {
		this.flagLongituds = flagLongituds;
		showMap();
	}

	private void showMap() {
		StringBuilder url = new StringBuilder("http://maps.google.com/maps/api/staticmap?zoom=14&size=480x480&sensor=true&center=")
				.append(toLatitude).append(',').append(toLongitude);
		// Markers stop at the shorter array, so 3 latitudes and 2 longitudes give 2 markers.
		for (int i = 0; i < flagLatituds.length && i < flagLongituds.length; i++) {
			url.append("&markers=").append(flagLatituds[i]).append(',').append(flagLongituds[i]);
		}
		webview.loadUrl(url.toString());
	}
}
