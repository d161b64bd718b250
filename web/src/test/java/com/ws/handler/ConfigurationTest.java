/*
 * Checks how the framework loads its configuration. Each loading test writes a configuration.xml
 * and one package (a query, a bean and, if asked, a class mapping) into a temporary directory. It
 * points Globval.projectPropertyFilesLocation there, then calls loadXmlPathMappings, parseXmls and
 * ReflectionUtil.invokeClass in that order and reads the results from the static Globval maps.
 * Those maps and the location are shared static state, so after each test the shipped
 * configuration is loaded again. The last tests cover PropertiesHandler reading from a path, a
 * File and a URL, and failing on an unknown key.
 */
package com.ws.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.common.utils.CommonUtils;
import com.ws.common.utils.ReflectionUtil;
import com.ws.constants.Globval;
import com.ws.exception.ValidationException;
import com.ws.startup.StartupJAVA;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

	@AfterEach
	void reloadShippedConfiguration() {
		// Constructing StartupJAVA sets the location back to the working directory and reloads the
		// shipped files, as the java-mode test shows, so no temporary package is left in Globval
		// for the next test.
		new StartupJAVA();
	}

	/**
	 * The directories are created first so that nested package paths such as
	 * WEB-INF/classes/pkg/web exist before the file is written.
	 */
	static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/** A package: one query, one bean and, if asked, one action */
	static void writePackage(Path dir, String name, boolean withClassMapping) throws Exception {
		// The query is named q, but the tests read it back as "<packageName>.q", for example
		// webpkg.q.
		write(dir.resolve("queries.xml"), "<queries><query name=\"q\">select 1 as " + name + "</query></queries>");
		write(dir.resolve("xml_mappings.properties"), "bean=" + name + ".xml");
		// For name web the bean id is webBean, yet the assertions look it up as webbean, so they
		// expect bean keys in lower case.
		write(dir.resolve(name + ".xml"), "<bean id=\"" + name + "Bean\" tableName=\"t\"><fields><field id=\"f\" dbFieldName=\"f\" type=\"int\"/></fields></bean>");
		if (withClassMapping) {
			write(dir.resolve("class_mapping.xml"), "<classes><class id=\"" + name + "Action\"><className>a.B</className><methodName>m</methodName></class></classes>");
		}
	}

	/** A framework user's startup class, named by startupClassLocation */
	public static class Startup {
		/**
		 * The counter is static, so it outlives instances and tests; callers compare it before and
		 * after a load instead of checking an absolute value.
		 */
		static int runs = 0;

		public void execute() {
			runs++;
		}
	}

	static void load(Path configuration, String mode, String packageName, String packagePath) throws Exception {
		// startupClassLocation names this test's Startup class, so the invokeClass call at the end
		// runs its execute method.
		write(configuration, "<configuration><packages><package name=\"" + packageName + "\" value=\"" + packagePath + "\"/></packages>"
				+ "<properties><property name=\"xmlLoadingMode\" value=\"" + mode + "\"/>"
				+ "<property name=\"startupClassLocation\" value=\"" + Startup.class.getName() + "\"/></properties></configuration>");
		// This is set before the parser calls so they read the configuration just written, not the
		// shipped one.
		Globval.projectPropertyFilesLocation = configuration.getParent().toString();
		XMLBeanParser.getInstance().loadXmlPathMappings();
		XMLBeanParser.getInstance().parseXmls();
		ReflectionUtil.invokeClass();
	}

	@Test
	void webModeReadsPackagesUnderWebInfClassesThenRunsTheStartupClass(@TempDir Path root) throws Exception {
		writePackage(root.resolve("WEB-INF/classes/pkg/web"), "web", true);
		int runs = Startup.runs;

		// In web mode the package value pkg/web is relative; the files were written under
		// WEB-INF/classes, next to the WEB-INF directory that holds configuration.xml.
		load(root.resolve("WEB-INF/configuration.xml"), "web", "webpkg", "pkg/web");

		assertEquals("select 1 as web", Globval.queriesMap.get("webpkg.q").getQueryString());
		assertEquals("t", Globval.BeanCollections.get("webbean").getTableName());
		assertEquals("a.B", Globval.ActionClassMapping.get("webAction").getClassName());
		// A single load must run the startup class exactly once.
		assertEquals(runs + 1, Startup.runs);
	}

	@Test
	void locationModeReadsPackagesAtTheirPathAndOnlyWarnsOfAMissingClassMapping(@TempDir Path root) throws Exception {
		Path pkg = root.resolve("anywhere/loc");
		writePackage(pkg, "loc", false);

		// In location mode the package value is the absolute path of the package directory.
		load(root.resolve("conf/configuration.xml"), "location", "locpkg", pkg.toString());

		assertEquals("select 1 as loc", Globval.queriesMap.get("locpkg.q").getQueryString());
		assertEquals("t", Globval.BeanCollections.get("locbean").getTableName());
		// No class_mapping.xml was written, yet the load completes and simply registers no action.
		assertFalse(Globval.ActionClassMapping.containsKey("locAction"));
	}

	@Test
	void aPackageWithoutQueriesStillLoadsItsBeans(@TempDir Path root) throws Exception {
		Path pkg = root.resolve("noqueries");
		writePackage(pkg, "plain", false);
		// The package is written complete and then queries.xml is deleted, leaving only the bean
		// files.
		Files.delete(pkg.resolve("queries.xml"));

		load(root.resolve("conf/configuration.xml"), "location", "plainpkg", pkg.toString());

		assertEquals("t", Globval.BeanCollections.get("plainbean").getTableName());
	}

	@Test
	void javaModeReadsTheShippedConfigurationFromTheWorkingDirectory() throws Exception {
		// Clearing the map first means the getOrder assertion can only pass if StartupJAVA loads
		// the mapping itself.
		Globval.ActionClassMapping.clear();

		new StartupJAVA();

		assertEquals(System.getProperty("user.dir"), Globval.projectPropertyFilesLocation);
		assertEquals("java", CommonUtils.getConfiguration("xmlLoadingMode"));
		assertTrue(Globval.queriesMap.get("payment.queryPayment").getQueryString().startsWith("select"));
		assertEquals("payment", Globval.BeanCollections.get("payment").getTableName());
		assertEquals("com.ws.db.samples.OrderAction", Globval.ActionClassMapping.get("getOrder").getClassName());
	}

	@Test
	void propertiesLoadFromAPathAFileAndAUrl(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("a.properties");
		write(file, "key=value");

		assertEquals("value", new PropertiesHandler().loadPropertyFile(file.toString()).getProperty("key"));
		assertEquals("value", new PropertiesHandler().loadPropertyFile(file.toFile()).getProperty("key"));
		assertEquals("value", new PropertiesHandler().loadPropertyFileWithUrl(file.toUri().toString()).getProperty("key"));
		// A missing file gives empty Properties instead of an exception, both by path and by URL.
		assertTrue(new PropertiesHandler().loadPropertyFile(dir.resolve("missing.properties").toString()).isEmpty());
		assertTrue(new PropertiesHandler().loadPropertyFileWithUrl(dir.resolve("missing.properties").toUri().toString()).isEmpty());
	}

	@Test
	void missingConfigurationKeyThrows() {
		assertThrows(ValidationException.class, () -> PropertiesHandler.getConfiguration("noSuchKey"));
	}
}
