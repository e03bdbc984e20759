package com.obroria.playerxtreme.model.logic;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.playerxtreme.Session;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.presentation.popup.ResponseCallback;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * <code>OpenSubtitlesService</code> provides methods to search, download
 * and retrieve various lists of subtitles. The service uses the xml-rpc
 * api provided by open subtitles to fetch the data.
 */
public final class OpenSubtitlesService {
	private static OpenSubtitlesService INSTANCE = new OpenSubtitlesService();
	public final String loginMethod = "LogIn";
	public final String searchMethod = "SearchSubtitles";
	public final String downloadMethod = "DownloadSubtitles";
	public final String subLanguagesMethod = "GetSubLanguages";
	public final String appName = "PlayerXtreme";
	/** The service's XML-RPC address; the "subtitles.url" system property (or a test) sets it. */
	public static String endpoint = System.getProperty("subtitles.url", "http://api.opensubtitles.org/xml-rpc");
	
	public static OpenSubtitlesService getInstance() {
		return INSTANCE;
	}
	
	private OpenSubtitlesService() {}

	private static String fileNameOf(String name) {
		if (name == null) {
			return null;
		}
		return new File(name.replace('\\', '/')).getName();
	}

	/**
	 * <code>searchSubtitles()</code> fetches subtitles based on language and query. 
	 * The language is retrieved from the preferences saved in SharedPreferences
	 *
	 * @param context Current activity context
	 * @param query Search query
	 * @param responseHandler Callback interface to get the subtitle list
	 * @see com.obroria.playerxtreme.presentation.popup.ResponseCallback
	 */
	public final void searchSubtitles(final Context context, final String query, final ResponseCallback responseHandler) {
		//If the session token is null, then do login
		if(Session.token == null) {
			AsyncHttpResponseHandler semiResponseHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					final String responseXML = new String(responseBody);
					if(!responseXML.isEmpty()) {
						Session.token = XmlRpcResponseParser.getInstance().parseToken(responseXML);
						if(Session.token != null) {
							searchSubtitles(context, query, responseHandler);
						} else {
							//Login failed, notify the callback
							responseHandler.onFailure();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Login call failed, so notify the callback
					responseHandler.onFailure();
				}
				
			};

			XmlRpcClient.post(context, endpoint, XmlRpcRequestBuilder.getInstance().buildRequest(loginMethod, new String[] {"", "", "en", appName}), semiResponseHandler);
			return;
		}
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		String sublanguageid = "eng";
		
		//Fetch the preferred language using PlayerPreferences's sharedpreferences getSubLanguageId method
		String[] sublanguageidValues = PlayerPreferences.getSubLanguageId(context).split(",");
		List<String> languageValues = Arrays.asList(sublanguageidValues);
		
		//separate the comma separated language string into an array of string and take the second value since that's the language id
		if(languageValues != null) {
			if(languageValues.get(1)!= null && !languageValues.get(1).isEmpty()) {
				sublanguageid = languageValues.get(1);
			}
		}
			
		parameters.put("sublanguageid", sublanguageid);
		parameters.put("query",query);	
			
		Object[] requestParams = new Object[] {Session.token, parameters};
			
		XmlRpcClient.post(context, endpoint, XmlRpcRequestBuilder.getInstance().buildRequest(searchMethod, requestParams), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				final String response = new String(responseBody).replaceAll("<string/>", "<string>abc</string>");
				XmlRpcResponseParser.getInstance().parseSubtitleList(response, responseHandler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				responseHandler.onFailure();
			}
		});
	
	}
	
	/**
	 * <code>downloadSubtitle()</code> downloads the given subtitle and
	 * it saves it in the app sub download folder. It also makes a database entry of the sub file.
	 * 
	 * @param context Current activity context
	 * @param subtitle Subtitle to download
	 * @param mediaFile The file that the subtitle is associated with
	 * @param responseHandler Callback interface to get the result
	 * @see com.obroria.playerxtreme.presentation.popup.ResponseCallback
	 */
	public final void downloadSubtitle(final Context context,final Subtitle subtitle, final MediaFile mediaFile, final ResponseCallback responseHandler) {
		if(Session.token == null) {
			responseHandler.onFailure();
			return;
		}
		
		Object[] requestParams = new Object[] {
				Session.token,
		        new Integer[] {Integer.valueOf(subtitle.getSubtitleId())}
		};

		XmlRpcClient.post(context, endpoint, XmlRpcRequestBuilder.getInstance().buildRequest(downloadMethod, requestParams), new AsyncHttpResponseHandler() {
		
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				final String response = new String(responseBody);
				String encodedData = XmlRpcResponseParser.getInstance().parseDataString(response, responseHandler);
				
			    byte[] compressedBytes = Base64.decode(encodedData, Base64.DEFAULT);
			    
			    MediaWrapperFactory fileWriter= MediaWrapperFactory.getInstance();
			    String subtitleFilePath=fileWriter.saveToFile(fileNameOf(subtitle.getSubtitleName()), compressedBytes, ".gz");
			    subtitle.setFilePath(subtitleFilePath);
			  
			    File savedFile = new File(subtitleFilePath);
			    if(savedFile.exists()) {
			    	MediaLibrary library = MediaLibrary.getInstance();
					if(library.hasSubtitle(subtitleFilePath)) {
						responseHandler.onResult("Subtitle Saved");
			    		return;
					}
				}

			    //If everything goes fine then add the value of subtitle path to corresponding media
			    
			    if(mediaFile != null && mediaFile.getId() != null) {
			    	subtitle.setMediaFileId(mediaFile.getId());
			    	//And set the subtitle name to the same
			    	mediaFile.setSubtitleName(subtitle.getSubtitleName());
			    }
			    
			    subtitle.save();
				responseHandler.onResult("subtitle saved");
				Log.i("response", response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i("response","response failed");
				responseHandler.onFailure();
			}

			
		});		
	}
	
	/**
	 * <code>getSubLanguages()</code> fetches the list of subtitle languages.
	 * 
	 * @param context Current activity context
	 * @param responseHandler Callback interface to get the sub language list
	 * @see com.obroria.playerxtreme.presentation.popup.ResponseCallback
	 */
	public final void getSubLanguages(Context context, final ResponseCallback responseHandler) {
		XmlRpcClient.post(context, endpoint, XmlRpcRequestBuilder.getInstance().buildRequest(subLanguagesMethod, new String[] {"all"}), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				final String response = new String(responseBody);
				Log.w("response", response);
				//parse the response 
				responseHandler.onSubLanguages(XmlRpcResponseParser.getInstance().parseSubLanguages(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				responseHandler.onFailure();
			}});
	}
}
