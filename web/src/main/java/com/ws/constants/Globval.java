/*
 * Process-wide state held in public static fields: beans, XML package mappings, queries,
 * configuration values, action-to-class mappings and location/URL strings. Other classes read and
 * write these directly. The plain collections carry no synchronization.
 */
package com.ws.constants;

import com.ws.pojo.Bean;
import com.ws.pojo.ClassMapVO;
import com.ws.pojo.Query;
import com.ws.pojo.XMLPackageMappingVo;

import java.util.ArrayList;
import java.util.HashMap;

public final class Globval {

	public static HashMap<String, Bean> BeanCollections  = new HashMap<String, Bean>();
	public static ArrayList<XMLPackageMappingVo> xmlPackageMappings = new ArrayList<XMLPackageMappingVo>();
	public static HashMap<String, Query> queriesMap = new HashMap<String, Query>();
	public static HashMap<String,String> configurations = new HashMap<String,String>();
	/**
	 * Keyed by the request's actionId. ReflectionUtil.invokeClass reads the class and method names
	 * to call from here.
	 */
	public static HashMap<String, ClassMapVO> ActionClassMapping = new HashMap<String, ClassMapVO>();
	public static String projectPropertyFilesLocation = "";
	public static String projectLocation = "";
	public static String serverRootLocation = "";
	public static String serverUrl = "";
	
	private Globval(){
		
	}
}
