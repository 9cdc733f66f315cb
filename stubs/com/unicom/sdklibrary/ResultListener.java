// Stand-in for the China Unicom one-click login SDK (outside code): the SDK answers with a JSON string.
package com.unicom.sdklibrary;

public interface ResultListener {
	void callBack(String response);
}
