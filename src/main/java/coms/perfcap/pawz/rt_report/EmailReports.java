/*
 * Sends report mail over SMTP with JavaMail. The constructor stores the server, credentials,
 * sender, subject and attachment path, and each postMail call builds its own Session from them.
 * Each postMail call creates one MimeMessage per recipient and sends each one separately, so one
 * bad address or failed send does not stop the others. The first postMail sends an HTML body with
 * the stored file attached and returns a success flag; the second sends plain text and stops the
 * JVM when the host is missing. Console echoes depend on ReportsMain.printConsoleStatus being "1",
 * and readFromFile and deleteFileAfterMail handle the files around a send.
 */
package coms.perfcap.pawz.rt_report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class EmailReports{
	
	/**
	 * Settings kept for the object's lifetime. Every postMail call reads them, and the nested
	 * authenticator reads the user and password while a session is connecting.
	 */
	String PerfCap_FileName=null;
	String PerfCap_User=null;
	String PerfCap_Password=null;
	String PerfCap_emailSubjectText=null;
	String PerfCap_emailFromAddress=null;
	String[] PerfCap_EmailList=null;
	String PerfCap_host=null;
	public EmailReports(String SMTP_HOST_NAME,String SMTP_AUTH_USER,String SMTP_AUTH_PWD,						
						String emailSubjectTxt,String emailFromAddress,
						String FileName,String[] emailList){
		PerfCap_host= SMTP_HOST_NAME;
		PerfCap_User=  SMTP_AUTH_USER;
		PerfCap_Password= SMTP_AUTH_PWD;	
		PerfCap_emailSubjectText = emailSubjectTxt;
		PerfCap_emailFromAddress = emailFromAddress;
		PerfCap_FileName=FileName;
		PerfCap_EmailList=emailList;
	}
	/**
	 * PerfCap_FileName stays null here; only the attachment form of postMail reads it.
	 */
	public EmailReports(String SMTP_HOST_NAME,String SMTP_AUTH_USER,String SMTP_AUTH_PWD,						
			String emailSubjectTxt,String emailFromAddress,
			String[] emailList){
		PerfCap_host= SMTP_HOST_NAME;
		PerfCap_User=  SMTP_AUTH_USER;
		PerfCap_Password= SMTP_AUTH_PWD;	
		PerfCap_emailSubjectText = emailSubjectTxt;
		PerfCap_emailFromAddress = emailFromAddress;
		PerfCap_EmailList=emailList;
	}
	
	/**
	 * Returns the whole file as one string, or null if the file is missing or a read fails, so
	 * callers must check for null before using it as a mail body.
	 */
	public String readFromFile(String PerfCap_File){
		String eMailBodyContent=""; 	
		try(FileInputStream fis = new FileInputStream(PerfCap_File)){  
		    
		     // The buffer is sized from available() and filled by a single read(). The bytes are
		     // decoded with the platform's default charset.
		     int x=fis.available();
		     byte b[]=new byte[x];
		     fis.read(b);
		     eMailBodyContent=new String(b);	
		     return eMailBodyContent;
		}catch(FileNotFoundException ex){
		     return null;
		}catch(IOException ex){
			
			return null;
		}		    
	  }
	
	/**
	 * Sends the HTML message, with PerfCap_FileName attached under the display name AttachName, to
	 * each recipient in turn. It returns 1 if at least one send succeeded and 0 otherwise. A
	 * sender that InternetAddress cannot parse throws MessagingException before anything is sent.
	 */
	public int postMail(String recipients[], String subject, String message , String from,String AttachName,String Port)throws MessagingException{    	
    	boolean debug = false;
    	
	    //Set the host smtp address
	    int isEmailProcessDone=0;
    	
	    Properties props = new Properties();
	    
    try {
    	// A null host throws from length() and is handled by the catch below. With an empty or
    	// null host, mail.smtp.host is left unset and this method carries on rather than exiting.
    	if(PerfCap_host.length()!=0 && PerfCap_host!=null){
    		props.put("mail.smtp.host", PerfCap_host);}
		else {
			DebugPrintSwitch.Debug(" Can Not send Email with INVALID SMTP Server Address, Exiting System.");
			
			if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1")){
				 System.out.println(" Can Not send Email with INVALID SMTP Server Address, Exiting System.");
				 }
		}
    }catch(NullPointerException e){
     	
    	DebugPrintSwitch.Debug(" Can Not send Email with INVALID SMTP Server Address, Exiting System.");
    	if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1")){
   		 System.out.println(" Can Not send Email with INVALID SMTP Server Address, Exiting System.");
   		 }
		
    }
    // STARTTLS is requested for every send, whatever port is used.
    props.put("mail.smtp.starttls.enable","true");
    
   try{
	   
		   // An empty Port becomes "25". A null Port throws into the catch, so mail.smtp.port is
		   // not set at all.
		   if(Port.length()!=0 && Port!=null)
		   	props.put("mail.smtp.port", Port);	    
		   else props.put("mail.smtp.port", "25"); 
		   
   	}catch(NullPointerException e){
	   	
   		if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1")){
			 System.out.println(e);
			 }
	    }

   try{
	   // An empty or null sender is replaced by "Perfcap_Support_Account", and that value is what
	   // InternetAddress parses below.
	   if (from.length()!=0 && from!=null){
		   
		   DebugPrintSwitch.Debug(" Valid Sender Name : "+ from);		   
	   }else{
		   DebugPrintSwitch.Debugln(" Invalid Sender Name");
		   from="Perfcap_Support_Account";
		   DebugPrintSwitch.Debug("; Sender Name Changed to ::"+from);		   		   
	   }
   }catch(NullPointerException e){
	   
		   DebugPrintSwitch.Debug(" Caught : Invalid From Name");
		   
		   from="Perfcap_Support_Account";
		   
   }
   Session session=null;
   
   try{
	   // Authentication is switched on only when both user and password are non-empty. Otherwise
	   // the session has no credentials and each blank field is logged.
	   if(PerfCap_User!=null&& PerfCap_User.length()!=0 && 
			   (PerfCap_Password!=null && PerfCap_Password.length()!=0)){
		   props.put("mail.smtp.auth", "true");
		   // The authenticator keeps this object and reads its user and password fields when the
		   // session asks for them, not when it is built.
		   Authenticator auth = new SMTPAuthenticator(this);  
		   // getInstance makes a session for this call, with this call's properties.
		   session = Session.getInstance(props, auth);}
	   
	   else{ 
		   session = Session.getInstance(props);		
			if(PerfCap_User==null || PerfCap_User.length()==0){
				DebugPrintSwitch.Debug(" Email Send Process :SMTP UserName is Blank or Null");
				if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
				 System.out.println(" Email Send Process :SMTP UserName is Blank or Null");
			}
			if(PerfCap_Password==null||PerfCap_Password.length()==0){
				DebugPrintSwitch.Debug(" Email Send Process :SMTP Password is Blank or Null");
				if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
				 System.out.println(" Email Send Process :SMTP Password is Blank or Null");
				
			} 
	   }
   	}catch(NullPointerException e){
   		if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
			 System.out.println(e);
			
		   }
   	session.setDebug(debug);
    //create message
    Message [] msg =new Message[recipients.length];
   
    for(int ctr=0;ctr<msg.length;ctr++)	{	
    	// The messages share one session, so they share the host, port, TLS and auth settings set
    	// above.
    	msg[ctr]=  new MimeMessage(session);
    }
   
    //create from 
    InternetAddress addressFrom = new InternetAddress(from);
   
    //create the reply-to address
    InternetAddress[] addressReplyTo = new InternetAddress[1];
    // Replies go back to the same address as the sender.
    addressReplyTo[0]=addressFrom;
    
    for(int ctr=0;ctr<msg.length;ctr++){		    	
    msg[ctr].setFrom(addressFrom);
    msg[ctr].setReplyTo(addressReplyTo);
    }
    	
    	   		   
   //create addressto
    InternetAddress addressTo[]=new InternetAddress[recipients.length];
    
   
    // recipients, addressTo and msg share the same index and length. A malformed address leaves
    // its message without a recipient, so only that send fails.
    for(int i=0;i<recipients.length;i++){
    	try{
    	addressTo[i]=new InternetAddress(recipients[i]);
    	msg[i].setRecipient(Message.RecipientType.TO,addressTo[i]);
    	}catch(MessagingException e){
    		DebugPrintSwitch.Debug(" Invalid email address: "+recipients[i]+"   Reason: "+e.getMessage());
    	}
    	// The subject is set even when the recipient address was rejected.
    	msg[i].setSubject(subject);    	
    }
    
  try{
	  BodyPart messageBodyPart = new MimeBodyPart();
	     
	    
	    // The body is sent as HTML.
	    messageBodyPart.setContent(message, "text/html");
	     // Create a related multi-part to combine the parts
	   MimeMultipart multipart = new MimeMultipart("related");
	    multipart.addBodyPart(messageBodyPart);
	     
	     // Second part is the file attachment
	   messageBodyPart = new MimeBodyPart();
	   // FileDataSource reads the file only when the message is written out during Transport.send.
	   // The file must therefore still exist until the send loop finishes.
	   DataSource fds = new FileDataSource(PerfCap_FileName);
	   messageBodyPart.setDataHandler(new DataHandler(fds));
	   // Inside a "related" multipart, the HTML body can refer to this part as cid:perfcap.
	   messageBodyPart.setHeader("Content-ID", "<perfcap>");  // Set the Header = the Content-ID, for referencing
	   // encodeText leaves a plain ASCII name as it is and encodes other names per RFC 2047 so
	   // they survive in the header.
	   messageBodyPart.setFileName(MimeUtility.encodeText(AttachName));
	  
	     // Add part to multi-part
	   multipart.addBodyPart(messageBodyPart);
 
    // Every message gets the same multipart object, so the body and attachment are built once.
    for(int ctr=0;ctr<recipients.length;ctr++){		   

    	msg[ctr].setContent(multipart);
    } 
  	}catch(Exception e){
  		// A failure while building the content is only printed. The messages are still sent below
  		// without this content.
  		e.printStackTrace();
  	}
    try {
    	
    	for(int ctr=0;ctr<msg.length;ctr++){
    	try{	       		
    	     // Transport.send connects, sends and closes for each message separately.
    	     Transport.send(msg[ctr]);    		     	    
    	     DebugPrintSwitch.Debug(" Email send to :"+recipients[ctr]);
    	     // This flag is set on any success and never reset. For example, with three recipients
    	     // where only the second succeeds, the method still returns 1.
    	     isEmailProcessDone=1;
    	  }catch(Exception e){
    		   	// When the exception has no message, its toString(), which starts with the class
    		   	// name, is searched for AuthenticationFailedException so bad credentials can be
    		   	// reported.
    		   	if(e.getMessage()==null){    
		    		if(e.toString().indexOf("AuthenticationFailedException")>= 0){
		    			DebugPrintSwitch.Debug(" Can not send email to: "+recipients[ctr]+
		    				   "   Reason: "+e.toString()+" "+"Either UserName or Password is Incorrect");
		    			DebugPrintSwitch.Debug("");
		    			if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1")){
		    				System.out.println(" Can not send email to: "+recipients[ctr]+
				    				   "   Reason: "+e.toString()+" "+"Either UserName or Password is Incorrect");	    			
		    			}
		    		}    		
		    		else{
		    		DebugPrintSwitch.Debug(" Can not send email to: "+recipients[ctr]+"   Reason: "+e.toString());
		    		if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1")){
		    			System.out.println(" Can not send email to: "+recipients[ctr]+"   Reason: "+e.toString());
		    		}
		    				
		    		}
	    	}else{
	    		DebugPrintSwitch.Debug(" Can not send email to: "+recipients[ctr]+"   Reason: "+(e.getMessage()));
	    		if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
	    			System.out.println(" Can not send email to: "+recipients[ctr]+"   Reason: "+(e.getMessage()));
    		
	    	}
	      }
    	}
    } catch(Exception e) {
      //Print out the exception string
    	DebugPrintSwitch.Debug("Exception in posting mail with attachment:"+e.toString());
    	if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
			 System.out.println("Exception in posting mail with attachment:"+e.toString());
			
    } 
 return isEmailProcessDone;
}
/**
 * Text-only counterpart of the method above, with the same session setup but no attachment and no
 * return value.
 */
public void postMail(String recipients[], String subject, String message , String from,String Port) throws MessagingException{
    	
    	boolean debug = false;
    	
	    //Set the host smtp address
    	
	    Properties props = new Properties();
	    
     try{
    	 if(PerfCap_host.length()!=0 && PerfCap_host!=null)
 		   props.put("mail.smtp.host", PerfCap_host);	    
 				else {
 					DebugPrintSwitch.Debug(" Can Not send Email with INVALID SMTP Server Address, Exiting System.");
 					if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
 					 System.out.println(" Can Not send Email with INVALID SMTP Server Address, Exiting System.");
 					// Unlike the attachment form, an empty or null host ends the whole JVM with
 					// status 1.
 					System.exit(1);
 				}
     	}catch(NullPointerException e){
     		DebugPrintSwitch.Debug(" Can Not send Email with INVALID SMTP Server Address, Exiting System.");
			if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
			 System.out.println(" Can Not send Email with INVALID SMTP Server Address, Exiting System."+e);
			System.exit(1);
	    } 
    
	    props.put("mail.smtp.starttls.enable","true");
   
   
   try{
	   if (from.length()!=0 && from!=null){
		   DebugPrintSwitch.Debug(" Valid Sender Name : "+ from);	   
	   }else{
		   DebugPrintSwitch.Debugln(" Invalid Sender Name");
		   from="Perfcap_Support_Account";
		   DebugPrintSwitch.Debug(" ; Sender Name Changed To :: "+from);	   		   
	   }
   }catch(NullPointerException e){
	   
		   DebugPrintSwitch.Debug(" Caught : Invalid From Name");		   
		   from="Perfcap_Support_Account";		   
   }
   
   try{
	   // Same rule as above: "" gives port 25, and null leaves the port unset.
	   if(Port.length()!=0 && Port!=null)
		   props.put("mail.smtp.port", Port);  
	  else props.put("mail.smtp.port", "25");
   }catch(NullPointerException e){   	
	   if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
			 System.out.println(e);
	   
   }

   Session session=null;
   
   try{
	   if(PerfCap_User!=null && PerfCap_User.length()!=0 && 
			   (PerfCap_Password!=null && PerfCap_Password.length()!=0)){
		   props.put("mail.smtp.auth", "true");
		   Authenticator auth = new SMTPAuthenticator(this);  
		   session = Session.getInstance(props, auth);}
		  		   
	   else {
		   session = Session.getInstance(props);
		   // Only one general warning is logged here, rather than naming which credential is
		   // blank.
		   DebugPrintSwitch.Debug(" Email Send Process : Without Authentication : May fail send process.");
		   
	   }
	 
   }catch(NullPointerException e){
	   if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
			 System.out.println(e);
	   
   }
	   
  
     session.setDebug(debug);
     
   //create message
     Message [] msg =new Message[recipients.length];
    
     //  create from 
     InternetAddress addressFrom = new InternetAddress(from);
    
     //create the reply-to address
     InternetAddress[] addressReplyTo = new InternetAddress[1];
     addressReplyTo[0]=addressFrom;
     
	     // A failure other than a bad recipient address ends this block early. The send loop below
	     // still visits every slot and catches each failing send on its own.
	     try{
		     for(int ctr=0;ctr<msg.length;ctr++){	
		     //create message
		     msg[ctr]=  new MimeMessage(session);
		     
		     //create from 
		     msg[ctr].setFrom(addressFrom);
		     }
		     	
		     for(int ctr=0;ctr<msg.length;ctr++){		     
		     //set Reply to address
		     msg[ctr].setReplyTo(addressReplyTo);
		     }
		     
		     InternetAddress addressTo[]=new InternetAddress[recipients.length];
		
		     for(int i=0;i<recipients.length;i++){
		     // A malformed address leaves its message without a recipient, so only that send fails.
		     try{
		     addressTo[i]=new InternetAddress(recipients[i]);
		     msg[i].setRecipient(Message.RecipientType.TO,addressTo[i]);
		     }catch(MessagingException e){
		    	 DebugPrintSwitch.Debug(" post mail without attach"+e.toString());
		     }
		     }
		    
		     for(int ctr=0;ctr<msg.length;ctr++){
		    	 msg[ctr].setSubject(subject);
		    	 // setText sends the body as plain text, unlike the HTML part in the attachment
		    	 // form.
		    	 msg[ctr].setText(message);
		     }
		     	    
	     }catch(Exception e){
	    	 DebugPrintSwitch.Debug(" post mail without attach"+e.toString());
	    	 if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1"))
				 System.out.println(" post mail without attach"+e.toString());
				
	     }
   
	    
	    try {
	    	for(int i=0;i<msg.length;i++){
		    try{	       		
		    	Transport.send(msg[i]);
		    	DebugPrintSwitch.Debug(" Email send to :"+recipients[i]);   		         	  
		      }catch(Exception e){	    		 
		    		 DebugPrintSwitch.Debug(" Can not send email to: "+recipients[i]);    	
		    	
		    		 if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1")) 
		            System.out.println(" Can not send email to: "+recipients[i]+"Exception is: "+e);
		    		 
			      }
	    	}
	    } catch(Exception e) {
	      //Print out the exception string
	    	DebugPrintSwitch.Debug("Can not post mail without attach reason: "+e);		   	
	    	if(ReportsMain.printConsoleStatus.equalsIgnoreCase("1")) 
	    		System.out.println("Can not post mail reason: "+e);
	    }
  } 

//SMTPAuthenticator is used to do simple authentication
//when the SMTP server requires it.

private static class SMTPAuthenticator extends javax.mail.Authenticator {
         
	/**
	 * The outer object whose credential fields are read at authentication time.
	 */
	final EmailReports emailReports;

	
    SMTPAuthenticator(EmailReports emailReports) {
		super();
		this.emailReports = emailReports;
	}

	/**
	 * JavaMail calls this when the server requires login, so any change to the outer fields before
	 * a send is picked up.
	 */
	public PasswordAuthentication getPasswordAuthentication() {          
                String username = emailReports.PerfCap_User;
                String password = emailReports.PerfCap_Password;                    
                return new PasswordAuthentication(username, password);  
    }               
}

/**
 * Throws IllegalArgumentException when the file is missing or write-protected. A refused delete or
 * a SecurityException is only logged, and the caller is not told. Call this only after the send
 * loop, because the attachment is read from the file during sending.
 */
public static void deleteFileAfterMail(String File_Name)throws IOException{
	boolean IsDeleted = false;
	File file2bdeleted = new File(File_Name);
	if (!file2bdeleted.exists())
	  throw new IllegalArgumentException(" Delete: no such file or directory: " + File_Name);

	if (!file2bdeleted.canWrite())
	  throw new IllegalArgumentException(" Delete: write protected: "+ File_Name);

		
    try{		    	
    	 IsDeleted = file2bdeleted.delete();
      }catch(SecurityException w){
    	  DebugPrintSwitch.Debug(" Security Exception. "+w.toString());
     }
    if (IsDeleted){
    	DebugPrintSwitch.Debug(" File Deleted..");
    }else{  
    DebugPrintSwitch.Debug(" File Deletion Failed..");	
    }
    file2bdeleted=null;
  }
}
