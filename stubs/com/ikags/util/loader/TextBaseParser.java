// Stand-in for the ikags loader library (com.ikags.util.loader), written from its callers in this project.
package com.ikags.util.loader;

/**
 * Receives the answer of a NetLoader request, on the loader's worker thread. data is the UTF-8
 * response body, or null when the request failed.
 */
public abstract class TextBaseParser {
	public abstract void parsetTextData(String url, String data, String tag, boolean isNetdata);
}
