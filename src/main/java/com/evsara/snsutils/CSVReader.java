package com.evsara.snsutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the raw CSV tables (iapitemlist, snslocalize, digest, remotefilenames). The first line
 * is the header; every later line becomes a JSONObject {header -> cell string}. Cells are split
 * on the separator only (no quoting), and blank lines are skipped.
 */
public class CSVReader {

	/**
	 * The rows keyed by their first column's value; each row object keeps that column too. A
	 * later row with the same key replaces the earlier one.
	 */
	public static JSONObject readCSVFileIntoDictionary(Reader reader, char separator) throws IOException, JSONException {
		JSONObject dict = new JSONObject();
		ArrayList<String[]> rows = readRows(reader, separator);
		// No lines, or only blank ones, give an empty object.
		if (rows.isEmpty()) {
			return dict;
		}
		String[] header = rows.get(0);
		for (int i = 1; i < rows.size(); i++) {
			String[] cells = rows.get(i);
			// cells[0] always exists, since split never returns an empty array for a non-blank
			// line; a line starting with the separator is keyed by "".
			dict.put(cells[0], rowObject(header, cells));
		}
		return dict;
	}

	/**
	 * The rows in file order.
	 */
	public static JSONArray readCSVFileIntoArray(Reader reader, char separator) throws IOException, JSONException {
		JSONArray array = new JSONArray();
		ArrayList<String[]> rows = readRows(reader, separator);
		// Starting at 1 skips the header row; a file with no rows gives an empty array.
		for (int i = 1; i < rows.size(); i++) {
			array.put(rowObject(rows.get(0), rows.get(i)));
		}
		return array;
	}

	private static ArrayList<String[]> readRows(Reader reader, char separator) throws IOException {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(reader);
		// Quoted because split takes a regex; "|" or "." would otherwise not split as meant.
		String sep = Pattern.quote(String.valueOf(separator));
		String line;
		while ((line = in.readLine()) != null) {
			// Whitespace-only lines are skipped; other cells keep their surrounding spaces.
			if (line.trim().length() == 0) {
				continue;
			}
			// A limit of -1 keeps trailing empty cells.
			rows.add(line.split(sep, -1));
		}
		return rows;
	}

	/**
	 * A row shorter than the header gets "" for the missing cells; cells beyond the header are
	 * dropped.
	 */
	private static JSONObject rowObject(String[] header, String[] cells) throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i < header.length; i++) {
			// Header a,b,c with line "1,2" gives {a:"1", b:"2", c:""}; a repeated header name
			// keeps its last column.
			row.put(header[i], i < cells.length ? cells[i] : "");
		}
		return row;
	}
}
