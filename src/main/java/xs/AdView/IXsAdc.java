/*
 * Callbacks an ad view sends its owner on load and close.
 */
package xs.AdView;

public interface IXsAdc {
	public void HasCloseAd();
	public void AfterLoadAd();
}
