/*
 * Callbacks that XsRunThread runs on its worker thread, except OnDone, which is delivered through
 * a Handler.
 */
package xs.Thread;

import android.os.Bundle;

public interface IXsRunThread {
	public Bundle OnExecute(Bundle bData,int what);
	public void OnDone(int what, Bundle ret);
	public void OnError(Exception ex);
	public void OnBeforeExecute();
	public void OnAfterExecute();
}
