package com.miui.zeus.mimo.sdk.adworker;

/**
 * Implementations are created through AdWorkerFactory.createAdWorker.
 */
public interface AdWorker
{
	/**
	 * 加载并展示指定广告ID的广告
	 *
	 * @param upId 广告id
	 * @throws Exception
	 */
	void loadAndShow2(String upId) throws Exception;

	/**
	 * 销毁加载器
	 *
	 * @throws Exception
	 */
	void destroy() throws Exception;
}
