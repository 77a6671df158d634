/*
 * Callbacks for a server request: a Wi-Fi model list, a generic object, or an error.
 */
package com.master.keywifi.interfaces;

import com.master.keywifi.dao.WifiModel;

import java.util.List;

public interface ServerResponseListener {
	void onSuccess(List<WifiModel> wifiModels);

	void onError();

	void onSuccess(Object obj);

}
