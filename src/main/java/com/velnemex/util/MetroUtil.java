/*
 * Turns a two-dimensional array of station names into metro lines, one line per row, each holding
 * its stations in row order.
 */
package com.velnemex.util;

import com.velnemex.entity.MetroLine;
import com.velnemex.entity.MetroStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetroUtil {

	/**
	 * MetroLine构造公共方法，该方法将String[][] metro构造成Map<Integer, MetroLine>
	 * 
	 * @param metro
	 * @return
	 */
	public Map<Integer, MetroLine> getLineList(String[][] metro) {
		// Keys are row indexes, so metro[2] becomes the line under key 2; an empty array gives an
		// empty map.
		Map<Integer, MetroLine> lineMap = new HashMap<Integer, MetroLine>();
		for (int i = 0; i < metro.length; i++) {
			MetroLine line = new MetroLine();
			List<MetroStation> stationList = new ArrayList<MetroStation>();
			for (int j = 0; j < metro[i].length; j++) {
				MetroStation station = new MetroStation();
				// Ids restart at 0 on each line and equal the station's position in its row, so
				// they are unique only within one line.
				station.setId(j);
				station.setName(metro[i][j]);
				station.setChecked(false);
				stationList.add(station);
			}
			line.setList(stationList);
			lineMap.put(i, line);
		}
		return lineMap;
	}
}
