package com.callebex.json;

/**
 * JSON object of the eBao card requests (put, append, toString): org.json's JSONObject.
 */
public class JSONObject extends org.json.JSONObject {
}
