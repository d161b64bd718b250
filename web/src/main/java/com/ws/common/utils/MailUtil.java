/*
 * Builds an HTML email from per-instance fields and sends it over SMTP on a background thread. The
 * sendEmail overloads fill the fields, apply configured defaults through
 * CommonUtils.getConfigurationHandleException, and start a thread whose run calls
 * doMailSendingProcess to add recipients, body and any attachment. The body is built as greeting,
 * message and signature paragraphs, and getMailContents frames it with the header and footer. The
 * worker thread reads this instance's fields while it sends, so the instance should not be
 * reconfigured before that send completes.
 */
package com.ws.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailUtil implements Runnable {
	private InternetAddress fromAddress;
	private String header = "";
	private String footer = "";
	private String subject = "";
	private String bodySignature = "";
	private String mailContents = "";
	
	private String emailToUserName = "";
	/**
	 * Set to true by setFileLocationToAttach; it stays true for later sends on the same instance.
	 */
	private boolean hasAttachment = false;
	private String fileLocationToAttach = "";
	private String toAddress = "";
	private boolean hasToIncludeCCToAdmin = false;
	/**
	 * Holds the thread of the latest send so that initiateEmailThread can tell whether it has
	 * already been started.
	 */
	private Thread mailThread = null;
	
	/**
	 * Passes empty header and footer, which makes the configured header image and default footer
	 * apply.
	 */
	public void sendEmail(String toEmail,String msgBody, String msgSubject, String attachFileWithPath, String toUser) throws Exception{
		sendEmail(toEmail, msgBody, "", "", msgSubject, attachFileWithPath,toUser);
	}
	
	/**
	 * The sender address comes from the configuration key fromMailAddressLabel.
	 */
	public void sendEmail(String toEmail,String msgBody, String headerMsg, String footerMsg, String msgSubject, String attachFileWithPath, String toUser) throws Exception {
		String fromEmail  = CommonUtils.getConfigurationHandleException("fromMailAddressLabel");
		sendEmail(fromEmail, toEmail, msgBody, headerMsg, footerMsg, msgSubject, attachFileWithPath,toUser);
	}

    public void sendEmail(String fromEmail, String toEmail, String msgBody, String msgSubject, String attachFileWithPath, String toUser) throws Exception {
        sendEmail(fromEmail, toEmail, msgBody, "", "", msgSubject, attachFileWithPath,toUser);
    }
	public void sendEmail(String fromEmail, String toEmail, String msgBody, String headerMsg, String footerMsg, String msgSubject, String attachFileWithPath, String toUser) throws Exception {
        setFromAddress(fromEmail);
        setToAddress(toEmail);
		setSubject(msgSubject);
		// This must come before formMailContents, because setBodyContents writes the greeting into
		// mailContents at that point.
		setEmailToUserName(toUser);
		formMailContents(headerMsg, msgBody, footerMsg);
		// An empty path leaves any attachment from an earlier send on this instance in place.
		if(!CommonUtils.isEmptyString(attachFileWithPath)){
			setFileLocationToAttach(attachFileWithPath);
		}
		// Boolean.valueOf yields true only for "true" in any letter case; a missing value gives
		// false.
		setHasToIncludeCCToAdmin(Boolean.valueOf(CommonUtils.getConfigurationHandleException("EmailCCToAdmin")));
		initiateEmailThread();
	}
	
	/**
	 * Sends whatever the setters have already stored, for example a body built with
	 * setBodyContentsArray, without any of the defaults that sendEmail applies.
	 */
	public void sendCustomeEmail(){
		initiateEmailThread();
	}
	
	private void initiateEmailThread(){
		// A Thread can be started only once, so a new one is created unless the current one has
		// not been started yet; a new send can therefore start while an earlier one still reads
		// the same fields.
		if(mailThread==null || mailThread.getState() != Thread.State.NEW){
			mailThread = new Thread(this);
		}
		mailThread.start();
	}
	
	@Override
	public void run(){
		// Exceptions are logged here and not rethrown, so callers of sendEmail never see SMTP or
		// attachment failures.
		WSLogger.info(CommonUtils.getClassAndMethodName(),"Started to send mail as a seperate thread");
		try {
			doMailSendingProcess();
			WSLogger.info(CommonUtils.getClassAndMethodName(),"Mail Sent");
		}catch (Exception e) {
			WSLogger.error(CommonUtils.getClassAndMethodName(),e);
		}
	}
	
	/**
	 * Returns true whenever it returns normally, including when sending is disabled; failures
	 * arrive as exceptions.
	 */
	private boolean doMailSendingProcess() throws Exception {
		String to = getToAddress();
		String emailContent = getMailContents();
		boolean includeAdminInCC = isHasToIncludeCCToAdmin();
		WSLogger.info(CommonUtils.getClassAndMethodName(),"From mail :: " + getFromAddress() + " >> To mail ID ::" + getToAddress() + ">> is CCing to Admin :: " + isHasToIncludeCCToAdmin());
		// When hasToSendMail is not "true", nothing is sent and only a debug line is logged.
		boolean sendEmail = Boolean.valueOf(CommonUtils.getConfigurationHandleException("hasToSendMail"));
		if(sendEmail){
			final String userid = CommonUtils.getConfigurationHandleException("mailUserId");
			final String password = CommonUtils.getConfigurationHandleException("mailPassword");
			// Get system properties
			Properties properties = System.getProperties();
			// Setup mail server
			properties.setProperty(CommonUtils.getConfigurationHandleException("labelMailAuth"), CommonUtils.getConfigurationHandleException("auth"));
			// The starttls property receives the same configured "auth" value as the auth
			// property. These calls change the JVM-wide system Properties object, not a private
			// copy.
			properties.setProperty(CommonUtils.getConfigurationHandleException("labelMailStartls"), CommonUtils.getConfigurationHandleException("auth"));
			properties.setProperty(CommonUtils.getConfigurationHandleException("labelMailHost"), CommonUtils.getConfigurationHandleException("mailHost"));
			properties.setProperty(CommonUtils.getConfigurationHandleException("labelMailPort"), CommonUtils.getConfigurationHandleException("mailPort"));
			properties.put(CommonUtils.getConfigurationHandleException("mailSSLTrust"),CommonUtils.getConfigurationHandleException("mailHost"));
			// Get the default Session object.
			Session session = Session.getDefaultInstance(properties,
					new Authenticator() {
						// Supplies the configured user ID and password whenever the session needs
						// to log in.
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(userid, password);
						}
					});

			session.getTransport("smtp");
		
			// Create a default MimeMessage object.
			MimeMessage message = new MimeMessage(session);
		
			// Set From: header field of the header.
			message.setFrom(getFromAddress());
			
			// Set To: header field of the header.
			message.addRecipient(Message.RecipientType.TO,new InternetAddress(to));
			// The admin address is copied only when the CC flag is set and the itmailAddress
			// configuration value is not empty.
			if(includeAdminInCC && !CommonUtils.isEmptyString(CommonUtils.getConfigurationHandleException("itmailAddress"))){
				message.addRecipient(Message.RecipientType.CC,new InternetAddress(CommonUtils.getConfigurationHandleException("itmailAddress")));
			}
			// Set Subject: header field
			message.setSubject(getSubject());
			// Without an attachment the message is a single text/html body; otherwise attachFile
			// builds a two-part multipart.
			if (!hasAttachment) {
				// sets the email message text.
				message.setContent(emailContent, "text/html");
			}else{
				attachFile(message,emailContent);
			}
			Transport.send(message);
		}else{
			WSLogger.debug(CommonUtils.getClassAndMethodName(),"Send Email is set to False, please check Configuration Properties file");
		}
		return true;
	}
	/**
	 * Header and footer are stored only when non-empty, so their getters fall back to
	 * configuration otherwise. A non-empty footer also sets the signature to "[LFCR]", which
	 * getBodySignature returns as "\n", so the configured bodySignature is left out in that case.
	 */
	private void formMailContents(String headerStr, String bodyStr, String footerStr){
		System.out.println("headerStr = "+headerStr);
		System.out.println("footerStr = "+footerStr);
		System.out.println("bodyStr = "+bodyStr);
		if(!CommonUtils.isEmptyString(headerStr)){
			setHeader(headerStr);
		}
		if(!CommonUtils.isEmptyString(footerStr)){
			setFooter(footerStr);
			setBodySignature("[LFCR]");
		}
		// A null body becomes an empty string, because setMailContents calls replace on its
		// argument.
		setBodyContents(bodyStr==null?"":bodyStr);
	}
	/**
	 * The HTML part is added first and the file second. The file is read only when the message is
	 * written during sending, so a missing file fails at Transport.send rather than here.
	 */
	private void attachFile(MimeMessage message,String mailData) throws MessagingException{
		String fileName = getFileLocationToAttach();
		Multipart multipart = new MimeMultipart();
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		messageBodyPart.setContent(mailData,"text/html");
		multipart.addBodyPart(messageBodyPart);
		MimeBodyPart messageBodyPart1 = new MimeBodyPart();
		File file = new File(fileName);
		
		DataSource ds = new FileDataSource(file);
		messageBodyPart1.setDataHandler(new DataHandler(ds));
		
		// Only the last path segment is used as the attachment name: "/tmp/report.pdf" is attached
		// as "report.pdf".
		messageBodyPart1.setFileName(file.getName());
		multipart.addBodyPart(messageBodyPart1);
		message.setContent(multipart);
	}
	/**
	 * Each entry becomes its own paragraph after the greeting, and unlike setBodyContents no
	 * signature paragraph is added.
	 */
	public void setBodyContentsArray(String msgSubject,ArrayList<String> messageArray ){
		String bodyContent = "<div style=\"font-size: 12px !important;font-family:Arial;\"><p style=\"line-height: 16px;font-family: Arial;margin-bottom: 1px;padding:0px;margin-top:0px;\">"+getEmailToUserName()+"</p><br/>" ;
		for (String msgstr : messageArray) {
			bodyContent +="<p style=\"line-height: 16px;font-family: Arial;margin-bottom: 1px;padding:0px;margin-top:0px;\">"+msgstr+"</p><br/>" ;
		}
		setMailContents(bodyContent);
	}
	
	/**
	 * Produces three paragraphs, greeting, message and signature, and reads the greeting and
	 * signature at the moment it is called.
	 */
	public void setBodyContents(String msgstr ){
		String bodyContent = "" ;
		bodyContent +="<div style=\"font-size: 12px !important;font-family:Arial;\"><p style=\"line-height: 16px;font-family: Arial;margin-bottom: 1px;padding:0px;margin-top:0px;\">"+getEmailToUserName()+"</p><br/>" ;
		bodyContent +="<p style=\"line-height: 16px;font-family: Arial;margin-bottom: 1px;padding:0px;margin-top:0px;\">"+msgstr+"</p><br/>" ;
		bodyContent +="<p style=\"line-height: 16px;font-family: Arial;margin-bottom: 1px;padding:0px;margin-top:0px;\">"+getBodySignature()+"</p><br/>" ;
		setMailContents(bodyContent);
	}
	
	/**
	 * Wraps the given image location in an img tag; the stored value is markup, not the path.
	 */
	public void setHeader(String imgPath){
		header = "<div style=\"margin: 0px; padding: 0px;\"><img src=\""+imgPath+"\"></div>";
	}
	
	/**
	 * With no header set, the headerImage configuration value is wrapped and returned on every
	 * call without being stored; if that value is also empty, an empty header is stored.
	 */
	public String getHeader(){
		if(header==null || header.trim().equals("")){
			if(!CommonUtils.isEmptyString(CommonUtils.getConfigurationHandleException("headerImage"))){
				WSLogger.debug(CommonUtils.getClassAndMethodName(),"trying to pick header Image" +CommonUtils.getConfigurationHandleException("headerImage"));
				return "<div style=\"margin: 0px; padding: 0px;\"><img src=\""+CommonUtils.getConfigurationHandleException("headerImage")+"\"></div>";
			}else{
				header = "";
			}
		}
		return header;
	}
	
	public void setFooter(String footerContent ){
		footer = footerContent;
	}
	
	/**
	 * A blank footer falls back to the deFaultFooter configuration value; otherwise each "[LFCR]"
	 * becomes "\n".
	 */
	public String getFooter(){
		if(footer==null || footer.trim().equals("")){
			return CommonUtils.getConfigurationHandleException("deFaultFooter");
		}else{
			return footer.replace("[LFCR]", "\n");
		}
	}
	
	public void setSubject(String subject){
		this.subject = subject;
	}
	
	/**
	 * The first blank read stores the configured messageSubject in the field, so later reads reuse
	 * it until setSubject is called again.
	 */
	public String getSubject(){
		if(subject==null || subject.trim().equals("")){
			subject = CommonUtils.getConfigurationHandleException("messageSubject");
		}
		return subject;
	}
	
	public void setFileLocationToAttach(String fileLocationToAttach){
		this.fileLocationToAttach = fileLocationToAttach;
		hasAttachment = true;
	}
	
	public String getFileLocationToAttach(){
		return this.fileLocationToAttach;
	}

	/**
	 * Built lazily from fromMailAddressLabel, and stays null if that value is not a valid address.
	 */
	public InternetAddress getFromAddress() {
		if (fromAddress == null) {
			try {
				fromAddress = new InternetAddress(CommonUtils.getConfigurationHandleException("fromMailAddressLabel"));
			} catch (Exception e) {
				fromAddress = null;
			}
		}
		return fromAddress;
	}
	/**
	 * An invalid address stores null, which makes getFromAddress fall back to the configured
	 * sender.
	 */
	public void setFromAddress(String fromAddress){
		try {
			this.fromAddress = new InternetAddress(fromAddress);
		} catch (AddressException e) {
			this.fromAddress = null;
		}
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	/**
	 * Example: with no header and footer "My Footer" the result is the body, then "<br/><br/>",
	 * then "My Footer"; with a header, the header and another "<br/><br/>" come first.
	 */
	public String getMailContents() {
		return CommonUtils.isEmptyString(getHeader())?mailContents+"<br/><br/>"+getFooter():getHeader()+"<br/><br/>"+mailContents+"<br/><br/>"+getFooter();
	}

	
	/**
	 * Each "[LFCR]" marker becomes "<br/>"; the argument must not be null.
	 */
	public void setMailContents(String mailContents) {
		this.mailContents = mailContents.replace("[LFCR]","<br/>");
	}
	
	public void setHasToIncludeCCToAdmin(boolean hasToIncludeCCToAdmin){
		this.hasToIncludeCCToAdmin = hasToIncludeCCToAdmin;
	}
	
	public boolean isHasToIncludeCCToAdmin(){
		return hasToIncludeCCToAdmin;
	}
	
	/**
	 * For example, "Test User" gives "Dear Test User,", while an empty name gives no greeting
	 * text.
	 */
	public String getEmailToUserName(){
		if(CommonUtils.isEmptyString(emailToUserName)){
			return "";
		}else{
			return "Dear "+emailToUserName+",";
		}
	}

	public void setEmailToUserName(String emailToUserName) {
		this.emailToUserName = emailToUserName;
	}
	
	/**
	 * A blank signature falls back to the bodySignature configuration value; otherwise each
	 * "[LFCR]" becomes "\n".
	 */
	public String getBodySignature(){
		if(bodySignature==null || bodySignature.trim().equals("")){
			return CommonUtils.getConfigurationHandleException("bodySignature");
		}else{
			return bodySignature.replace("[LFCR]", "\n");
		}
	}
	
	public void setBodySignature(String bodySignature){
		this.bodySignature = bodySignature;
	}
	
	/**
	 * Sends a sample mail with a footer and no header or attachment; since sending runs on its own
	 * thread, "End Email process" can print before the mail is sent.
	 */
	public static void main(String[] args) throws Exception {
		MailUtil mail = new MailUtil();
		String applicantName = "Test User";
		String mailId = "test.user@mail.example";
		String message = "This is a test Email...";
		String headmsg = "";
		String footmsg = "My Footer";
	        String msgsubject = "test";
	        String attachFilePath = "";
		System.out.println("1");
		System.out.println("<<<<Begin Email process:");
		mail.sendEmail(mailId, message,headmsg,footmsg,msgsubject,attachFilePath,applicantName);
		System.out.println("End Email process>>>>");
	}
}
