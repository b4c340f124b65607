/*
 * Declares the two callbacks for the update-check and update-finished steps.
 */
package seldenor.BuildApkLib;

public interface IApp
{
	void OnCheckUpdateFinish(); // 检查更新的回调

	void OnUpdateFinish(); // 更新完成的回调
}
