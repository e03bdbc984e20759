/*
 * Reads the bundled options.json asset and turns three arrays under its "options" object into
 * lists the settings screens use: subtitle text sizes, encodings and player theme colour pairs.
 * Each getter reads and parses the whole file again on every call through readOptionsJson, so
 * nothing is cached between calls. A missing asset gives an empty result, while a JSON error is
 * printed and whatever was built up to that point is returned.
 */
package com.obroria.playerxtreme.model.logic;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.obroria.playerxtreme.model.bo.KeyValueItem;
import com.obroria.playerxtreme.model.bo.KeyValueOption;
import com.obroria.playerxtreme.model.bo.ShapeColor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OptionsLoader {
    private static OptionsLoader instance = new OptionsLoader();

    /** Static 'instance' method */
    public static OptionsLoader getInstance()
    {
        return instance;
    }

    /** Hidden ensures singleton functionality */
    private OptionsLoader() {
    }

    // Filename of the JSON file in the assets folder
    private final String optionsFileName = "options.json";

    //region Public methods
    public static String[] getTextSizeOptions(Context context) {
        // The pre-set empty array is what callers get if the asset cannot be read, or if the
        // "options" object or "text" array is missing.
        String json = null;
        String[] textOptions = new String[0];

        json = readOptionsJson(context);
        // If options read failed, return empty array
        if (json == null){
            return textOptions;
        }

        try {
            // Read list of string
            JSONObject jObject = new JSONObject(json);
            JSONArray textArr = jObject.getJSONObject("options").getJSONArray("text");

            // Create string array and read the JSON string to array
            textOptions = new String[textArr.length()];
            // The array is sized before the loop, so a JSON error part way through leaves the
            // later slots null; an entry without "textSize" gives "".
            for (int i=0; i < textArr.length(); i++) {
                JSONObject option = textArr.getJSONObject(i);
                String result = "";
                if (option.has("textSize")) {
                    result = option.getString("textSize");
                }
                textOptions[i] = result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return textOptions;
    }

    public static ArrayList<KeyValueOption> getEncodingOptions(Context context) {
        String json = null;
        ArrayList<KeyValueOption> encodingOptions = new ArrayList<KeyValueOption>();

        json = readOptionsJson(context);
        // If options read failed, return empty array
        if (json == null){
            return encodingOptions;
        }

        try {
            // Read the list of encodings
            JSONObject jObject = new JSONObject(json);
            JSONArray encodingArr = jObject.getJSONObject("options").getJSONArray("encoding");

            // Read each encoding into a KeyValueItem
            for (int i=0; i < encodingArr.length(); i++) {
                JSONObject option = encodingArr.getJSONObject(i);

                // KeyValueItem is stored in a list of KeyValueOption, so it must be that type; a
                // missing key leaves that field at whatever default the item has.
                KeyValueItem kvItem = new KeyValueItem();

                if (option.has("encodingType")) {
                    kvItem.setEncodingType(option.getString("encodingType"));
                }
                if (option.has("encodingValue")) {
                    kvItem.setEncodingValue(option.getString("encodingValue"));
                }

                encodingOptions.add(kvItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return encodingOptions;
    }

    public static ShapeColor[] getPlayerThemeColors(Context context)    {
        String json = null;
        ShapeColor[] shapeColors = new ShapeColor[0];

        json = readOptionsJson(context);
        // If options read failed, return empty array
        if (json == null){
            return shapeColors;
        }

        try {
            // Read list of string
            JSONObject jObject = new JSONObject(json);
            JSONArray pickerArr = jObject.getJSONObject("options").getJSONArray("playerThemeColors");

            // Create string array and read the JSON string to array
            shapeColors = new ShapeColor[pickerArr.length()];
            // Each slot gets a new ShapeColor before its keys are read, so an entry missing
            // "startColor" or "endColor" still yields an object with that colour unset, while a
            // JSON error leaves the remaining slots null.
            for (int i=0; i < pickerArr.length(); i++) {
                JSONObject shape = pickerArr.getJSONObject(i);
                shapeColors[i] = new ShapeColor();
                if (shape.has("startColor")) {
                    shapeColors[i].setStartColor(shape.getString("startColor"));
                }
                if (shape.has("endColor")) {
                    shapeColors[i].setEndColor(shape.getString("endColor"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shapeColors;
    }
    //endregion

    //region Private methods
    private static String readOptionsJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("options.json");
            // available() sizes the buffer and a single read fills it, so the whole asset is
            // expected in one read; bytes are decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A null result tells each getter to return its empty default.
            return null;
        }
        return json;
    }
    //endregion
}
