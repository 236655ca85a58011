/*
 * Receives the parser that a request finished with, on success and on failure alike.
 */
package cn.dratalix.dajia.request.base;

/**
 * Description:
 * Http请求结果回调接口
 */
public interface ICallBack {

	public void onRespose(BaseParser parser);
}
