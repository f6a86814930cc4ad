package com.valnetec.base.net;

/**
 * A GET request: the query of its address carries the data.
 */
public class HttpRequest
{
  private final String url;

  public HttpRequest(String url)
  {
    // Kept as given; the caller must encode the query.
    this.url = url;
  }

  public String getUrl()
  {
    return url;
  }
}
