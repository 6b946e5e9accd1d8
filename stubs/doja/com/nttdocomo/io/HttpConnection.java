/*
 * In DoJa, HttpConnection is an interface obtained through Connector.open; this stub is a class
 * built straight from a URL string.
 */
package com.nttdocomo.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the DoJa HTTP connection: hands on to java.net.HttpURLConnection, so the JVM's
 * http.proxyHost and http.proxyPort settings reach it.
 */
public class HttpConnection {
  public static final int HTTP_OK = 200;

  private final HttpURLConnection connection;

  public HttpConnection(String url) throws IOException {
    connection = (HttpURLConnection) new URL(url).openConnection();
  }

  public void setRequestMethod(String method) throws IOException {
    connection.setRequestMethod(method);
  }

  public void setRequestProperty(String key, String value) {
    connection.setRequestProperty(key, value);
  }

  public OutputStream openOutputStream() throws IOException {
    connection.setDoOutput(true);
    return connection.getOutputStream();
  }

  public InputStream openInputStream() throws IOException {
    return connection.getInputStream();
  }

  public void connect() throws IOException {
    connection.connect();
  }

  public int getResponseCode() throws IOException {
    return connection.getResponseCode();
  }

  public String getType() {
    return connection.getContentType();
  }

  public long getLength() {
    return connection.getContentLengthLong();
  }

  public void close() throws IOException {
    connection.disconnect();
  }
}
