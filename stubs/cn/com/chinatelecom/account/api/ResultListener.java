// Stand-in for the China Telecom account SDK (outside code): the SDK answers with a JSON string.
package cn.com.chinatelecom.account.api;

public interface ResultListener {
	void onResult(String result);
}
