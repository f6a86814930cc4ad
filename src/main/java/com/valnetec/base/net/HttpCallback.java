/*
 * Result of one HttpClient request, called on the client's background thread.
 */
package com.valnetec.base.net;

public interface HttpCallback
{
  void onSuccess(String response);

  void onFailure();
}
