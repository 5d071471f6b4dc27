/*
 * Turns the subject list's JSON array text into StudyPathData items with an id, a name and an
 * available flag.
 */
package com.belrefen.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subject of the project, as the subject list gives it.
 */
public class StudyPathData {

	private int id;
	private String name;
	private boolean available;

	/** The subjects of a JSON array; an empty or unreadable text gives an empty list. */
	public static List<StudyPathData> parse(String json) {
		List<StudyPathData> list = new ArrayList<>();
		// An empty text gives an empty list without trying to parse.
		if (json.isEmpty()) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				StudyPathData data = new StudyPathData();
				data.id = obj.optInt("id");
				data.name = obj.optString("name");
				// A subject without "available" counts as available; a missing id gives 0 and a
				// missing name "".
				data.available = obj.optBoolean("available", true);
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isAvailable() {
		return available;
	}
}
