/*
 * Loads the application's XML configuration into static maps held in Globval. loadXmlPathMappings
 * reads configuration.xml into the package list and a name/value configuration map. parseXmls then
 * walks that package list three times: it registers named queries from each package's queries.xml,
 * parses every bean file listed in the package's xml_mappings.properties into a Bean with fields
 * and validations, and records action-to-class entries from class_mapping.xml. Each path is built
 * from the xmlLoadingMode configuration, the package path and, in some modes,
 * Globval.projectPropertyFilesLocation. When a key repeats, the later entry replaces the earlier
 * one in each map.
 */
package com.ws.handler;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.WSLogger;
import com.ws.constants.Globval;
import com.ws.constants.XMLLoadingMode;
import com.ws.exception.ValidationException;
import com.ws.pojo.Bean;
import com.ws.pojo.ClassMapVO;
import com.ws.pojo.Field;
import com.ws.pojo.Query;
import com.ws.pojo.Validation;
import com.ws.pojo.XMLPackageMappingVo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLBeanParser {
	/**
	 * The lazily created single instance; the parser keeps no other state, and every result goes
	 * into Globval.
	 */
	private static XMLBeanParser instance = null;

	private XMLBeanParser() {

	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static XMLBeanParser getInstance() {
		if (instance == null) {
			instance = new XMLBeanParser();
		}
		return instance;
	}

	/**
	 * Parses the file at fileName into a DOM Document, or returns null when the file does not
	 * exist or when configuration, parsing or reading fails; each failure is logged rather than
	 * thrown.
	 */
	public Document getXMLDocument(String fileName) {
		File file = new File(fileName);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		if (file.exists()) {
			try {
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// XInclude processing is off and entity references are left unexpanded, so the
				// parsed tree holds only what the file itself contains.
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				doc = builder.parse(file);
				// Normalizing merges adjacent text nodes, so the later getTextContent and
				// attribute reads see each text run as a single node.
				doc.getDocumentElement().normalize();
			} catch (ParserConfigurationException e) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (SAXException e) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			} catch (IOException e) {
				WSLogger.error(CommonUtils.getClassAndMethodName(), e);
			}
		} else {
			WSLogger.warning(CommonUtils.getClassAndMethodName(), fileName + " [ not exists ]");
		}

		return doc;
	}

	public void parseBean(String beanName, String filePath) throws ValidationException {
		// beanName is resolved against filePath; for example "user.xml" under "conf/app" becomes
		// "conf/app" + separator + "user.xml".
		String fileName = filePath + File.separator + beanName;
		System.out.println("Bean file path :: " + fileName);
		Document doc = getXMLDocument(fileName);

		parseBeanNode(doc);
	}

	/**
	 * Order matters: queries first, then beans, whose embedded queries also go into
	 * Globval.queriesMap, then action class mappings. All three iterate
	 * Globval.xmlPackageMappings, so loadXmlPathMappings must have run first.
	 */
	public void parseXmls() throws ValidationException {
		parseQueriesXml();
		loadXMLsIntoCache();
		loadClassMapping();
	}

	/**
	 * Reads configuration.xml from Globval.projectPropertyFilesLocation and replaces
	 * Globval.xmlPackageMappings and Globval.configurations with newly built collections rather
	 * than adding to the old ones.
	 */
	public void loadXmlPathMappings() {
		WSLogger.info(CommonUtils.getClassAndMethodName(), "Started to load xml path mappings");
		String xmlPackageMappingLocation = Globval.projectPropertyFilesLocation + File.separator + "configuration.xml";
		Document doc = getXMLDocument(xmlPackageMappingLocation);

		// getElementsByTagName matches "package" elements at any depth in document order, and that
		// order becomes the order in which packages are processed.
		NodeList nodeList = doc.getElementsByTagName("package");
		ArrayList<XMLPackageMappingVo> xmlPackagesArray = new ArrayList<XMLPackageMappingVo>();
		int i = 0;
		for (i = 0; i < nodeList.getLength(); i++) {
			Element ele = (Element) nodeList.item(i);

			String name = ele.getAttribute("name");
			// getAttribute returns an empty string for an absent attribute, so a package without a
			// value attribute gets an empty path.
			String path = ele.getAttribute("value");

			XMLPackageMappingVo mappingVo = new XMLPackageMappingVo();
			mappingVo.setName(name);
			mappingVo.setPath(path);
			xmlPackagesArray.add(mappingVo);
		}
		Globval.xmlPackageMappings = xmlPackagesArray;

		nodeList = doc.getElementsByTagName("property");
		HashMap<String, String> tmpConfigurationMap = new HashMap<String, String>();
		for (i = 0; i < nodeList.getLength(); i++) {
			Element ele = (Element) nodeList.item(i);

			String name = ele.getAttribute("name");
			String value = ele.getAttribute("value");

			// If two properties share a name, the one that appears later in the file wins.
			tmpConfigurationMap.put(name, value);
		}
		Globval.configurations = tmpConfigurationMap;
	}

	/**
	 * Builds one queries.xml path per package. In WEB mode the path starts at "classes", for
	 * example "classes/com/app/queries.xml". The three-argument overload then prefixes the
	 * properties location for WEB and JAVA modes.
	 */
	private void parseQueriesXml() throws ValidationException {
		String xmlLoadingMode = CommonUtils.getConfiguration("xmlLoadingMode");

		String queryXmlFilePath = "";
		for (XMLPackageMappingVo mappingVo : Globval.xmlPackageMappings) {
			if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.WEB.getValue())) {
				queryXmlFilePath = "classes" + File.separator + mappingVo.getPath() + File.separator + "queries.xml";
			} else if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.JAVA.getValue())) {
				queryXmlFilePath = mappingVo.getPath() + File.separator + "queries.xml";
			} else if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.LOCATION.getValue())) {
				queryXmlFilePath = mappingVo.getPath() + File.separator + "queries.xml";
			}
			// Passing a null node list makes the overload below read the queries from the file.
			parseQueriesXml(null, queryXmlFilePath, mappingVo.getName());
		}
	}

	private void parseQueriesXml(NodeList nodeList) {
		parseQueriesXml(nodeList);
	}

	/**
	 * Registers each query element as a Query in Globval.queriesMap. The elements come either from
	 * nodeList or, when nodeList is null, from the "query" elements of the file at fileName. The
	 * key is the query's name attribute, prefixed with packageName and a dot when packageName is
	 * not empty.
	 */
	private void parseQueriesXml(NodeList nodeList, String fileName, String packageName) throws ValidationException {

		String xmlLoadingMode = CommonUtils.getConfiguration("xmlLoadingMode");

		// without a node list the queries are read from the given file
		if (nodeList == null && fileName != null) {
			String filePath = "";
			if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.WEB.getValue())) {
				filePath = Globval.projectPropertyFilesLocation + File.separator + fileName;
			} else if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.JAVA.getValue())) {
				filePath = Globval.projectPropertyFilesLocation + File.separator + fileName;
			} else {
				// In any other mode, such as LOCATION, fileName is used exactly as given.
				filePath = fileName;
			}
			Document queriesDoc = getXMLDocument(filePath);
			// a package without a readable queries file has no queries
			if (queriesDoc == null) {
				return;
			}
			nodeList = queriesDoc.getElementsByTagName("query");
		}

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element ele = (Element) nodeList.item(i);

			Query query = new Query();
			// getTextContent gathers the text of every descendant, including anything inside a
			// nested return element; trim removes whitespace only at the two ends.
			query.setQueryString(ele.getTextContent().trim());

			// Only the first return element is read; item(0) yields null when there is none, and
			// the return class, method and parameter type are then left unset.
			Element returnNode = (Element) ele.getElementsByTagName("return").item(0);
			if (returnNode != null) {
				query.setReturnClass(returnNode.getAttribute("className"));
				query.setReturnMethod(returnNode.getAttribute("methodName"));
				query.setParamType(returnNode.getAttribute("paramType"));
			}
			String queryName;
			if (packageName.isEmpty()) {
				queryName = ele.getAttribute("name");
			} else {
				// For example, package "sales" and query name "list" give the key "sales.list"; a
				// query with the same key from a later file or bean replaces this one.
				queryName = packageName + "." + ele.getAttribute("name");
			}
			Globval.queriesMap.put(queryName, query);
		}
	}

	/**
	 * Builds a Bean from a bean document whose root element must carry id and tableName
	 * attributes. It registers the bean in Globval.BeanCollections under the id, trimmed and
	 * lowercased, so " User " is stored as "user". Lookups must therefore use the lowercase form.
	 */
	public void parseBeanNode(Document doc) throws ValidationException {
		NamedNodeMap map = doc.getDocumentElement().getAttributes();
		String beanId = map.getNamedItem("id").getNodeValue();
		String tableName = map.getNamedItem("tableName").getNodeValue();

		Bean bean = new Bean();
		bean.setId(beanId);
		bean.setTableName(tableName);

		HashMap<String, Field> fieldsList = new HashMap<String, Field>();
		LinkedHashMap<String, Field> sortedFieldsList = new LinkedHashMap<String, Field>();
		// Matches "field" elements at any depth, in document order.
		NodeList list = doc.getElementsByTagName("field");
		int nodeLength = list.getLength();
		for (int i = 0; i < nodeLength; i++) {
			Node node = list.item(i);
			Field field = setFieldValues(node);

			ArrayList<Validation> validationsList = new ArrayList<Validation>();
			// validation nodes sit two levels below the field node
			if (node.hasChildNodes()) {
				NodeList childNodeList = node.getChildNodes();
				for (int j = 0; j < childNodeList.getLength(); j++) {
					Node nd = childNodeList.item(j);
					if (nd.hasChildNodes()) {
						NodeList validationNodeList = nd.getChildNodes();
						for (int index = 0; index < validationNodeList.getLength(); index++) {
							Node validationNode = validationNodeList.item(index);

							if (validationNode.getNodeName().equals("validation")) {
								Validation validation = setValidationValues(validationNode, field);
								validationsList.add(validation);
								// Each validation goes both into its field's list and into the
								// bean-wide list, so the bean's list holds validations from all
								// fields in document order.
								bean.getValidationList().add(validation);
							}
						}
					}

				}
			}
			field.setValidations(validationsList);
			fieldsList.put(field.getId(), field);
			// A duplicate field id replaces the earlier Field in both maps. LinkedHashMap keeps
			// the position where that id was first inserted, so sortedFieldsList follows the order
			// of first appearance.
			sortedFieldsList.put(field.getId(), field);
		}

		NodeList queryNodeList = doc.getElementsByTagName("query");
		// Query elements anywhere in the bean document are registered under the bean id, so a
		// query named "findAll" in bean "User" becomes "user.findAll".
		parseQueriesXml(queryNodeList, null, beanId.trim().toLowerCase());

		bean.setFieldsList(fieldsList);
		bean.setSortedFieldsList(sortedFieldsList);
		Globval.BeanCollections.put(beanId.trim().toLowerCase(), bean);
	}

	/**
	 * Copies field attributes into a new Field. id, type and dbFieldName must be present; each
	 * optional attribute is set only when it appears and is stored as its raw string.
	 */
	private Field setFieldValues(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		Field field = new Field();

		field.setId(attributes.getNamedItem("id").getNodeValue());
		field.setType(attributes.getNamedItem("type").getNodeValue());
		field.setDbFieldName(attributes.getNamedItem("dbFieldName").getNodeValue());

		Node attributeValue = attributes.getNamedItem("isPrimaryKey");
		if (attributeValue != null) {
			field.setIsPrimaryKey(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("foreignKey");
		if (attributeValue != null) {
			field.setForeignKey(attributeValue.getNodeValue());
		}
		attributeValue = attributes.getNamedItem("foreignKeyTable");
		if (attributeValue != null) {
			field.setForeignKeyTable(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("isCurrentDate");
		if (attributeValue != null) {
			field.setIsCurrentDate(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("isAutoIncrement");
		if (attributeValue != null) {
			field.setIsAutoIncrement(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("isCurrentUser");
		if (attributeValue != null) {
			field.setIsCurrentUser(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("defaultValue");
		if (attributeValue != null) {
			field.setDefaultValue(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("appendServerRootPath");
		if (attributeValue != null) {
			field.setAppendServerRootPath(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("size");
		if (attributeValue != null) {
			field.setSize(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("isIndex");
		if (attributeValue != null) {
			field.setIsIndex(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("isUpdateOnce");
		if (attributeValue != null) {
			field.setIsUpdateOnce(attributeValue.getNodeValue());
		}

		attributeValue = attributes.getNamedItem("indexName");
		if (attributeValue != null) {
			field.setIndexName(attributeValue.getNodeValue());
		}

		return field;
	}

	/**
	 * Creates a Validation linked to the field by id. The type attribute must be present; message,
	 * className, methodName and paramType are copied only when present.
	 */
	private Validation setValidationValues(Node node, Field field) {
		NamedNodeMap attributes = node.getAttributes();
		Validation validation = new Validation();

		validation.setType(attributes.getNamedItem("type").getNodeValue());
		validation.setFieldId(field.getId());

		if (attributes.getNamedItem("message") != null) {
			validation.setErrorMessage(attributes.getNamedItem("message").getNodeValue());
		}
		if (attributes.getNamedItem("className") != null) {
			validation.setClassName(attributes.getNamedItem("className").getNodeValue());
		}
		if (attributes.getNamedItem("methodName") != null) {
			validation.setMethodName(attributes.getNamedItem("methodName").getNodeValue());
		}
		if (attributes.getNamedItem("paramType") != null) {
			validation.setParamType(attributes.getNamedItem("paramType").getNodeValue());
		}

		return validation;
	}

	/**
	 * For each package, reads xml_mappings.properties and parses every bean file it lists. Only
	 * the property values are used, as bean file names resolved against the package directory; the
	 * keys serve only to enumerate the values.
	 */
	private void loadXMLsIntoCache() throws ValidationException {
		String xmlLoadingMode = CommonUtils.getConfiguration("xmlLoadingMode");
		String fileName = "";
		String filePath = "";

		for (XMLPackageMappingVo mappingVo : Globval.xmlPackageMappings) {
			if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.WEB.getValue())) {
				// Only WEB mode adds the properties location and "classes" here; JAVA and LOCATION
				// use the package path as it stands.
				filePath = Globval.projectPropertyFilesLocation + File.separator + "classes" + File.separator + mappingVo.getPath();
				fileName = filePath + File.separator + "xml_mappings.properties";
			} else if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.JAVA.getValue())) {
				filePath = mappingVo.getPath();
				fileName = filePath + File.separator + "xml_mappings.properties";
			} else if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.LOCATION.getValue())) {
				filePath = mappingVo.getPath();
				fileName = filePath + File.separator + "xml_mappings.properties";
			}
			PropertiesHandler propHandler = new PropertiesHandler();
			// A Properties enumeration follows hash order, not file order, so beans are parsed in
			// no defined sequence.
			Enumeration<?> enumVal = propHandler.loadPropertyFile(fileName).propertyNames();
			while (enumVal.hasMoreElements()) {
				String ele = (String) enumVal.nextElement();
				String beanName = propHandler.getProperty(ele);
				parseBean(beanName, filePath);
			}
		}

	}

	/**
	 * Reads class_mapping.xml from each package and maps every class element's id to a ClassMapVO
	 * holding the text of its first className and methodName descendants. Missing files are logged
	 * as warnings and the loop moves on to the next package.
	 */
	public void loadClassMapping() throws ValidationException {
		String xmlMappingFilePath = "";
		String xmlLoadingMode = CommonUtils.getConfiguration("xmlLoadingMode");
		String classMapFileName = "class_mapping.xml";

		for (XMLPackageMappingVo mappingVo : Globval.xmlPackageMappings) {
			if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.WEB.getValue())) {
				// Unlike the queries and bean files, JAVA mode here also prefixes
				// Globval.projectPropertyFilesLocation; only LOCATION uses the package path alone.
				xmlMappingFilePath = Globval.projectPropertyFilesLocation + File.separator + "classes" + File.separator + mappingVo.getPath()
						+ File.separator + classMapFileName;
			} else if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.JAVA.getValue())) {
				xmlMappingFilePath = Globval.projectPropertyFilesLocation + File.separator + mappingVo.getPath() + File.separator + classMapFileName;
			} else if (xmlLoadingMode.equalsIgnoreCase(XMLLoadingMode.LOCATION.getValue())) {
				xmlMappingFilePath = mappingVo.getPath() + File.separator + classMapFileName;
			}

			File file = new File(xmlMappingFilePath);

			if (file.exists()) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				try {
					// do not resolve external entities
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbFactory.setXIncludeAware(false);
					dbFactory.setExpandEntityReferences(false);
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(xmlMappingFilePath);
					doc.getDocumentElement().normalize();

					NodeList nList = doc.getElementsByTagName("class");

					for (int temp = 0; temp < nList.getLength(); temp++) {
						Node nNode = nList.item(temp);
						if (nNode.getNodeType() == Node.ELEMENT_NODE) {
							Element eElement = (Element) nNode;
							ClassMapVO classmap = new ClassMapVO();
							String id = eElement.getAttribute("id");
							classmap.setActionID(id);
							Node nodemethod = eElement.getElementsByTagName("methodName").item(0);
							Node nodeClass = eElement.getElementsByTagName("className").item(0);
							classmap.setClassName(nodeClass.getTextContent());
							classmap.setMethodName(nodemethod.getTextContent());
							// An id already present, whether from this file or an earlier package,
							// is overwritten.
							Globval.ActionClassMapping.put(id, classmap);
						}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					WSLogger.error(CommonUtils.getClassAndMethodName(), e);
				} catch (SAXException e) {
					e.printStackTrace();
					WSLogger.error(CommonUtils.getClassAndMethodName(), e);
				} catch (IOException e) {
					e.printStackTrace();
					WSLogger.error(CommonUtils.getClassAndMethodName(), e);
				}
			} else {
				WSLogger.warning(CommonUtils.getClassAndMethodName(), xmlMappingFilePath + " not found. ");
			}
		}
	}

	/**
	 * Sets the configuration root and runs only the queries step, printing any
	 * ValidationException.
	 */
	public static void main(String[] args) {
		Globval.projectPropertyFilesLocation = "E:/projects/.metadata/.plugins/org.eclipse.wst.server.core/tmp0/wtpwebapps/poc/WEB-INF";
		try {
			XMLBeanParser.getInstance().parseQueriesXml();
		} catch (ValidationException e) {
			e.printStackTrace();
		}
	}
}
