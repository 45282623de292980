/*
 * Holds a named list of Question objects; the constructor sets only the name.
 */
package com.selririo.timecardlite;

import java.util.ArrayList;

public class Module {

	public ArrayList<Question> questions = new ArrayList<Question>();
	public String moduleName;
	
	
	public Module(String moduleName) {
		this.moduleName = moduleName;
	}
	
}
