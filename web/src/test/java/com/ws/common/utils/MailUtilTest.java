/*
 * Sends mail through MailUtil to a GreenMail SMTP server on a free port and checks the received
 * MIME message. Each test starts and stops its own server. The per-test setup loads the
 * configuration first and then points "mailPort" at the server. Tests that change EmailCCToAdmin
 * or hasToSendMail rely on the per-test teardown to set them back.
 */
package com.ws.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ws.TestDb;
import com.ws.constants.Globval;

import jakarta.mail.Message;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GreenMail is the SMTP server on this machine that configuration.xml points at (port changed to its own).
 */
class MailUtilTest {
	GreenMail smtp;

	@BeforeEach
	void startSmtp() {
		// Must run before the put below, because TestDb.load skips loading when the configuration
		// map is not empty.
		TestDb.load();
		// A dynamic port avoids a clash with anything already listening on the standard test port.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		Globval.configurations.put("mailPort", String.valueOf(smtp.getSmtp().getPort()));
	}

	@AfterEach
	void stopSmtp() {
		smtp.stop();
		// Resets the two flags some tests change, since the configuration map is static and shared
		// by every later test.
		Globval.configurations.put("EmailCCToAdmin", "false");
		Globval.configurations.put("hasToSendMail", "true");
	}

	MimeMessage receive() {
		// Waits up to ten seconds for one message and fails the test if none arrives.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		return smtp.getReceivedMessages()[0];
	}

	/** The decoded text of a part (its content handlers are javax.mail's, not the test's) */
	static String text(Part part) throws Exception {
		// Reads the raw decoded bytes instead of calling getContent, and turns CRLF into LF so the
		// checks can use plain "\n".
		return new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
	}

	@Test
	void mailHasGreetingBodyFooterAndSignature() throws Exception {
		// In this five-argument form the third argument becomes the subject and the last one the
		// name in the greeting.
		new MailUtil().sendEmail("asha@localhost", "Your order has shipped", "Order 9001", "", "Asha");

		MimeMessage mail = receive();
		String html = text(mail);
		assertEquals("Order 9001", mail.getSubject());
		assertEquals("noreply@localhost", mail.getFrom()[0].toString());
		// No CC, because EmailCCToAdmin is false unless a test turns it on.
		assertNull(mail.getRecipients(Message.RecipientType.CC));
		assertTrue(mail.getContentType().startsWith("text/html"));
		assertTrue(html.indexOf("Dear Asha,") < html.indexOf("Your order has shipped"), html);
		// Without a footer argument the default automatic-mail line is added, and the signature
		// ends the HTML.
		assertTrue(html.contains("This mail was sent automatically.") && html.endsWith("Regards, WS Framework"), html);
	}

	@Test
	void oneMailUtilSendsASecondMail() throws Exception {
		MailUtil mailUtil = new MailUtil();
		mailUtil.sendEmail("asha@localhost", "First", "One", "", "Asha");
		// Waits for the first delivery so the second send cannot be mistaken for it.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));

		mailUtil.sendEmail("ravi@localhost", "Second", "Two", "", "Ravi");

		// Two messages in total means the same MailUtil instance could send again after its first
		// mail.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		assertEquals("Two", smtp.getReceivedMessages()[1].getSubject());
	}

	@Test
	void headerAndFooterAreUsedAndTheAdminIsCopied() throws Exception {
		Globval.configurations.put("EmailCCToAdmin", "true");

		// The seven-argument form takes a header image URL and a footer, in which the [LFCR] token
		// becomes a line break.
		new MailUtil().sendEmail("ravi@localhost", "Body", "http://localhost/logo.png", "Thanks[LFCR]Team", "Subject", "", "Ravi");

		MimeMessage mail = receive();
		String html = text(mail);
		assertEquals("admin@localhost", mail.getRecipients(Message.RecipientType.CC)[0].toString());
		assertTrue(html.startsWith("<div style=\"margin: 0px; padding: 0px;\"><img src=\"http://localhost/logo.png\"></div>"), html);
		// A given footer replaces the default automatic-mail line, which 462 checks is gone.
		assertTrue(html.endsWith("Thanks\nTeam"), html);
		assertFalse(html.contains("This mail was sent automatically."), html);
	}

	@Test
	void givenFileIsAttached(@TempDir Path dir) throws Exception {
		Path report = Files.writeString(dir.resolve("report.txt"), "totals");

		// This six-argument form takes the sender, the recipient, the body, the subject and a file
		// path. It sends a two-part message with no greeting.
		new MailUtil().sendEmail("boss@localhost", "team@localhost", "See the report", "Report", report.toString(), "");

		MimeMessage mail = receive();
		// Builds the multipart from the data source for the same reason text avoids getContent.
		MimeMultipart parts = new MimeMultipart(mail.getDataHandler().getDataSource());
		assertEquals("boss@localhost", mail.getFrom()[0].toString());
		assertTrue(text(parts.getBodyPart(0)).contains("See the report"));
		assertFalse(text(parts.getBodyPart(0)).contains("Dear"));
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("totals", text(parts.getBodyPart(1)));
	}

	@Test
	void nothingIsSentWhenHasToSendMailIsFalse() throws Exception {
		Globval.configurations.put("hasToSendMail", "false");

		new MailUtil().sendEmail("asha@localhost", "Body", "Subject", "", "Asha");

		// Waits only two seconds, because no message should ever arrive.
		assertFalse(smtp.waitForIncomingEmail(2000, 1));
	}
}
