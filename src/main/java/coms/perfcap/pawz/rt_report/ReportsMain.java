/*
 * Builds a timestamped HTML report of real-time events from the PAWZ database, mails it, and
 * records the outcome back in the database. main turns the command line into the static switches
 * and opens one Statement through ConnectToDB, which it reuses for every later query. It then
 * writes up to three tables (device status, process/service/disk status, process/disk
 * performance), each built from a flat vector returned by ConnectToDB. After the file is closed,
 * main reads SMTP settings from pawzsettings, hands the file to EmailReports, writes the report
 * path and send result to the report log, and calls update_rtevent_results only after a successful
 * send. ResultTableFlag, shared by the sections, decides both the no-data message and which
 * closing log messages appear.
 */
package coms.perfcap.pawz.rt_report;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the run's settings in static fields that main fills in and then reads; rot13 is the only
 * other method and is applied to the stored SMTP password.
 */
public class ReportsMain 
{
		/**
		 * Output directory taken from the first argument; main appends File.separator when it is
		 * missing, so ReportPath + ReportName can be joined directly into the file path.
		 */
		public static String ReportPath = null; 		
		/**
		 * Second argument as given: the word DEBUG turns on file logging, while "1" or "0" sets
		 * printConsoleStatus directly; stays null when only the path is passed.
		 */
		public static String DEBUG = null;
		/**
		 * Third argument, read only in DEBUG mode and handed to DebugPrintSwitch.OpenFile.
		 */
		public static String LogPath = null;
		/**
		 * When "1", the SMTP and mail-error messages also go to standard output; any other value
		 * keeps them in the debug log only. Set from args[1], or from args[3] in DEBUG mode.
		 */
		public static String printConsoleStatus = "0" ;
		public static Vector vect = null;
		/**
		 * Filled from PawzWebPort.getPawzServerName right after connecting and shown in the report
		 * header.
		 */
		public static String PAWZ_SERVER_NAME = new String();
		/**
		 * Alternating row colours, written without a leading # into each data row's bgcolor
		 * attribute; the first data row of every table uses RowBgColor1.
		 */
		public static String RowBgColor1 = "f5f5f5" ;
		public static String RowBgColor2 = "f5f5dc" ;
		/**
		 * File name of the generated report, e.g.
		 * RealTime_EventReport_<day>_<month>_<year>_09_05.html for a run at 09:05; used for the
		 * file, the attachment name and the report log.
		 */
		public static String ReportName ="";
		/**
		 * Set to true by any report section whose loop finishes without an exception, even one
		 * with zero rows; stays false only if every section was skipped (null vector) or threw. It
		 * decides whether the no-data message is printed and how the results table is handled
		 * after mailing.
		 */
		public static boolean ResultTableFlag = false;
		
		/**
		 * Runs the whole job in one pass: argument checks, database connect, HTML generation, SMTP
		 * lookup, mailing, log updates and disconnect. The steps share the Statement st and the
		 * date fields computed once, so the file name, mail subject and log timestamp all name the
		 * same minute.
		 */
		public static void main(String args[]) 
		{
			try
			{
			// A missing first argument throws ArrayIndexOutOfBoundsException here, and the job
			// stops with exit code 1 before anything else runs.
			ReportPath	=	args[0];
			}
			catch(Exception e)
			{
				System.err.println(" Error in Real Time Event Report Path \n"+e.toString());
				System.exit(1);
			}
			
			/**********************************	
							* CHECK FOR DEBUGGING REQUEST 
							if true then activate debugging 
					**********************************/
			try	{
  				// Accepted patterns are <path>, <path> 1|0, <path> DEBUG <log>, and <path> DEBUG
  				// <log> 1|0. For example, "out 1" turns console printing on; "out DEBUG run.log 0"
  				// logs to run.log with console printing off; "out 1 x" hits the length-3 check
  				// below and exits with code 1.
  				if (args.length > 1 ) 
  				{
  	  				DEBUG = args[1] ;
  	  				
  	  				// Only the word DEBUG, in any letter case, enables file logging.
  	  				if ( DEBUG.equalsIgnoreCase("DEBUG") ) 
  	  				{ 					
  	  					try
    					{
    						// args[2] is read before b_flag is set, so a missing log path skips
    						// both the switch and OpenFile, and only the catch message is issued.
    						LogPath = args [2];
    						DebugPrintSwitch.b_flag = true;		
    						DebugPrintSwitch.OpenFile(LogPath) ;
    					}
    					catch (Exception e)
    					{
    						DebugPrintSwitch.Debug(" Error While Getting Log Path");
    					}
    				} 
  					else if (DEBUG.equalsIgnoreCase(""))
  					{
  	  				}
  						// In DEBUG mode with four arguments, the fourth picks the console switch;
  						// a value other than 1 or 0 leaves printConsoleStatus at its default "0".
  						if (DEBUG != null && !DEBUG.equalsIgnoreCase("1") && !DEBUG.equalsIgnoreCase("0")) 
  						{
  							if (args.length == 4)
  							{
  								try
  								{
  									if(!args[3].equalsIgnoreCase("") && args[3] != null)
  									{
  										if (args[3].equalsIgnoreCase("1") || args[3].equalsIgnoreCase("0"))
  										{
  											printConsoleStatus = args[3] ;
  		  						
  										}
  										else
  										{
  											System.out.println("RunTime parameter for printing email process detail onto console is Incorrect");
  										}
  									}
  									else
  									{
  										DebugPrintSwitch.Debug("Print Console flag runtime parameter is incorrect");
  									}
  								}
  								catch(Exception ae)
  								{
  									ae.printStackTrace();
  								}
  							}
  						}
  						// Without DEBUG, the second argument itself is the console switch.
  						if ( DEBUG.equalsIgnoreCase("1") || DEBUG.equalsIgnoreCase("0") ) 
    		   			{
  	    					try
  	    					{
  	    						if (args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("0"))
  	    						{
  	    							printConsoleStatus = args[1] ;
  	    		  						
  	    						}
  	    						else
  	    						{
  	    							System.out.println("RunTime parameter for printing email process detail onto console is Incorrect");
  	    						}
  	    						
  	    					}
  	    					catch(Exception e1)
  	    					{
  	    						e1.printStackTrace();
  	    						
  	    					}
    		   				
    		   			}
  							
  						// Three or four arguments are only valid in DEBUG mode; otherwise the run
  						// ends with exit code 1 before connecting to the database.
  						if (( args.length == 3 && !DEBUG.equalsIgnoreCase("DEBUG")) ||	// if parameter not equals to DEBUG
  								( args.length == 4 && !DEBUG.equalsIgnoreCase("DEBUG")))	// if parameter not equals to DEBUG
  						{
  							
  							DebugPrintSwitch.Debug(" Wrong Parameter !! ");
  							System.out.println("DEBUG parameter is incorrect");
  							System.out.println("Wrong Parameter !! Exit from RTEventReport");
  							System.exit(1);
  						}					
  						// Two arguments whose second is neither 1 nor 0 only produce a warning;
  						// the run continues with console printing off.
  						if (( args.length == 2 && !DEBUG.equalsIgnoreCase("1")) &&
  								( args.length == 2 && !DEBUG.equalsIgnoreCase("0"))	)
  						{
  							System.out.println("DEBUG Parameter missing !! ");
  						}
  							
  					// More than four arguments end the run with exit code 1.
  					if (args.length > 4 )
  					{
  						DebugPrintSwitch.Debug(" Wrong Parameter !! ");
  						System.out.println("Wrong Parameter !! ");
  						System.out.println("Wrong Parameter !! Exit from RTEventReport");
  						System.exit(1);
  					}
  	  				
  				
  				}
  			}
  			 catch( Exception ex ) 
  			{
  				// Any unexpected failure while handling arguments is logged, and the run continues
  				// with whatever switches were set up to that point.
  				DebugPrintSwitch.Debug(" Error in Log File Parameter \n"+ex.toString());
  			}
			
			//*******  Connect to PAWZ Server  *******
			ConnectToDB db = new ConnectToDB();
			// The single Statement returned here is passed to every ConnectToDB call and reused
			// for the SMTP queries below, and is only given to disconnectPawzServer at the end.
			Statement st = db.connectToPawzServer();
			PAWZ_SERVER_NAME = PawzWebPort.getPawzServerName(st);
			DebugPrintSwitch.Debug(" PAWZ Server Name = "+PAWZ_SERVER_NAME);
			
			// One Calendar snapshot supplies every date value for this run.
			Calendar currentYMD = Calendar.getInstance();
			//get Date and time
			int cur_year = currentYMD.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added for the log timestamp; nMonth_num below
			// takes it back to zero-based for ConvertMonth.createMonth.
			int cur_month = currentYMD.get(Calendar.MONTH) + 1;
			int cur_day = currentYMD.get(Calendar.DATE);
			int cur_minute = currentYMD.get(Calendar.MINUTE);
			int cur_hour = currentYMD.get(Calendar.HOUR_OF_DAY);
			// Log timestamp in year-month-day hour:minute:0 form without zero padding, e.g. 9:05
			// gives "9:5:0"; it is stored through update_rtevent_reportlog.
			String cur_dt2 = new String(String.valueOf(cur_year)+"-"+cur_month+"-"+cur_day+" "+cur_hour+":"+cur_minute+":"+"0") ;
			DebugPrintSwitch.Debug(" Jar Execution Date and Time : "+cur_dt2);
			int nMonth_num = cur_month-1;
			// Month text reused in the file name, the HTML title and header, and the mail subject.
			String MONTH = ConvertMonth.createMonth(nMonth_num);
			// Appending the separator once lets every later use join ReportPath and ReportName
			// without checking again.
			if (!ReportPath.endsWith(File.separator))
			{
				ReportPath += File.separator;
			}
			DebugPrintSwitch.Debug("");
			DebugPrintSwitch.Debug(" Report Path  : "+ ReportPath );
			// Declared outside the try so that the finally block can close it whatever happens
			// while writing.
			PrintWriter out = null; 
			
			/***********************************************************************
			 * This Part of Code controls HTML and table format form the HTML file *
			 ***********************************************************************/
			try	{
				//Generating HTML File Name. Day+Month+Year+Time
				ReportName = new String("RealTime_EventReport_");
				// Day and year are not padded, while hour and minute are padded to two digits,
				// e.g. hour 9 minute 5 gives "..._09_05.html"; two runs in the same minute produce
				// the same name.
				ReportName += cur_day +"_";
				ReportName += MONTH +"_";
				ReportName += cur_year +"_";
				if (cur_hour <10)
				{
					ReportName += "0"+cur_hour;
				}
				else
				{
					ReportName += cur_hour;
				}
				ReportName += "_";
				if (cur_minute <10)
				{
					ReportName += "0"+cur_minute;
				}
				else
				{
					ReportName += cur_minute;
				}
				
				ReportName += ".html";				
				DebugPrintSwitch.Debug(" Report Name  : "+ ReportName);
				
				DebugPrintSwitch.Debug(" Report Location & Name  : "+ ReportPath+ ReportName);
				DebugPrintSwitch.Debug(" ");
				// FileWriter without the append flag truncates an existing file of that name.
				// Autoflush is on, so each println is pushed through to the file.
				out  = new PrintWriter(new FileWriter(ReportPath+ReportName),true);
				// Start printing HTML contents
				out.println("<html><head><title>Real Time Event Report ("+cur_day+"-"+MONTH+"-"+cur_year+" / "+cur_hour+":"+cur_minute+")</title><meta http-equiv=Content-Type content=text/html; charset=iso-8859-1>");
				out.println("<style type=text/css>");				
				out.println("BODY");
				out.println("{");
				out.println("   BACKGROUND-ATTACHMENT: fixed;");
				out.println("   BACKGROUND-COLOR: white;");
				out.println("   BACKGROUND-IMAGE: url(/res/images/bgbody.gif);");
				out.println("   BORDER-BOTTOM: medium none;");
				out.println("   BORDER-LEFT: medium none;");
				out.println("   BORDER-RIGHT: medium none;");
				out.println("   BORDER-TOP: medium none;");
				out.println("   COLOR: black;");
				out.println("   FONT-FAMILY: Arial, Verdana, 'MS Sans Serif', 'Arial Narrow';");
				out.println("   FONT-SIZE: 10pt;");
				out.println("   MARGIN: 0px;");
				out.println("   PADDING-BOTTOM: 0px;");
				out.println("   PADDING-LEFT: 0px;");
				out.println("   PADDING-RIGHT: 0px;");
				out.println("   PADDING-TOP: 0px;");
				out.println("   TEXT-DECORATION: none");
				out.println("}"); 		
				out.println("\tTD");
				out.println("\t{");
				out.println("\t    FONT-FAMILY: Arial, Verdana, 'MS Sans Serif', 'Arial Narrow';");
				out.println("\t    FONT-SIZE: 10pt");
				out.println("\t}");
				out.println("\tTH");
				out.println("\t{");
				out.println("\t    BACKGROUND-COLOR: darkgreen;");
				out.println("\t    COLOR: white;");
				out.println("\t    FONT-FAMILY: Arial, 'MS Sans Serif', Verdana;");
				out.println("\t    FONT-SIZE: 10pt;");
				out.println("\t    TEXT-ALIGN: left;");
				out.println("\t    TEXT-TRANSFORM: capitalize");
				out.println("\t}");
				out.println("\tINPUT");
				out.println("\t{");
				out.println("\t    COLOR: black;");
				out.println("\t    FONT-FAMILY: Arial, Verdana, 'MS Sans Serif';");
				out.println("\t    FONT-SIZE: 10pt;");
				out.println("\t    TEXT-DECORATION: none");
				out.println("\t}");
				out.println("</style></head>");
				out.println("<body>");
				
				// Page layout is a title bar, then one bordered outer table with a single cell
				// holding the header and every section table; that cell, row and table are closed
				// after the sections.
				out.println("<table align=center width=100% border=0 cellpadding=1 cellspacing=1><tr><td align=center bgcolor=#f5f5f5><font size=4pt >Real Time Event Report</font></td></tr></table>");		
				out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 align=center>");
				
	  			out.println("<tr>");
					out.println("<td>");
	  						// *****************   Header	
							out.println("<!-- Header-->");
							out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 align=center>");
							out.println("<tr>"
									+ "<td width=3%>&nbsp;&nbsp;&nbsp;</td><td width=97%><strong>PAWZ Real Time Event Report</strong>: "+PAWZ_SERVER_NAME+"</td>"
									+ "</tr>");
							// Header date is written as DD-MONTH-YYYY HH:MM, with day, hour and
							// minute padded to two digits.
							out.println("<tr><td>&nbsp;&nbsp;&nbsp;</td><td><strong>Date </strong> : ");
							if (cur_day<10)
								out.print("0"+cur_day);
							else
								out.print(cur_day);	
							out.print("-"+MONTH+"-"+cur_year+" ");
							if (cur_hour<10)
								out.print("0"+cur_hour);
							else
								out.print(cur_hour);	
							
							out.print(":");
							if (cur_minute<10)
								out.print("0"+cur_minute);
							else
								out.print(cur_minute);
							
							out.println("</td></tr><tr><td>&nbsp;</td></tr>");
							out.println("</table>");
							// The new Vector is replaced at once by the call result, so only a
							// null return from getDeviceStatusReport skips the section.
							Vector deviceVect = new Vector();
							// getDeviceStatusReport returns a flat vector with five values per
							// device row; null skips the whole device section, including its
							// heading.
							deviceVect = db.getDeviceStatusReport(st);
							if (deviceVect != null)
							{
									
									// *****************   Device Status Report	
									out.println("<!--Device Status Report -->");
									out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 align=center>");
									out.println("<tr><td width=3%>&nbsp;&nbsp;&nbsp;</td>");
									out.println("<td width=97%><strong><U>Status Report: Device</U></strong></td>");
									out.println("</tr>");
									out.println("<tr><td>&nbsp;&nbsp;&nbsp;</td>");
									out.println("<td><table width=70% border=1 cellspacing=0 cellpadding=0>");
									out.println("<tr bgcolor=#006600> ");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Description&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;IP Address&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Status&nbsp;</font></td>");
									out.println("<td align=center><font color=#FFFFFF>&nbsp;Duration(minutes)&nbsp;</font></td>");
									out.println("<td align=center nowrap><font color=#FFFFFF>&nbsp;Occurence Time&nbsp;</font></td>");
									out.println("</tr>");
									
									// Toggled on every row so that rows alternate RowBgColor1,
									// RowBgColor2, starting with RowBgColor1.
									boolean flag = false;
									try
									{
										// Walks the vector in steps of five: description, IP
										// address, status, duration, event time. A size that is
										// not a multiple of five makes the last get throw, which
										// ends the loop in the catch below after the earlier rows
										// were printed.
										for (int cc = 0 ; cc < deviceVect.size() ; cc=cc+5)
										{
											Object _Description = deviceVect.get(cc+0);
											Object _IPAddress = deviceVect.get(cc+1);
											Object _Status = deviceVect.get(cc+2);
											Object _Duration = deviceVect.get(cc+3);			
											Object _EventDate = deviceVect.get(cc+4) ;
											
											String _EventDate_1 = new String() ;
											
											String dt_ds = _EventDate.toString();
											String YYYY = new String();
											String MMM = new String(); 
											String DDT = new String();
											String DD = new String();
											String T = new String();
											
											String hh = new String();
											String mm = new String();
											String ss = new String();
											// split "year-month-day time" into its parts
											StringTokenizer stk_ds  = new StringTokenizer(dt_ds,"-");
											int stk_count = stk_ds.countTokens();
											for (int stk_i = 0 ; stk_i < stk_count ;stk_i++)
	  										{
												if (stk_i == 0)
													YYYY = stk_ds.nextToken();
												if (stk_i == 1)
												{
													int stk_tmp = Integer.parseInt(stk_ds.nextToken());
													MMM = ConvertMonth.createMonth(stk_tmp-1);
												}
												
												if (stk_i > 1)
													DDT = stk_ds.nextToken();
											}
											
											// DDT holds "day time", split here on the space. If
											// the text had fewer than three dash parts, DDT is
											// empty and nextToken throws NoSuchElementException,
											// which the section's catch handles.
											StringTokenizer stk_dtime  = new StringTokenizer(DDT," ");
											stk_dtime.countTokens();
											DD = stk_dtime.nextToken();							
											T = stk_dtime.nextToken();
										
											// Splits hh:mm:ss; the seconds token must be present
											// but is not shown.
											StringTokenizer stk_time = new StringTokenizer(T,":");
											stk_time.countTokens();
											hh = stk_time.nextToken();	
											mm = stk_time.nextToken();
											ss = stk_time.nextToken();
											
											stk_time = null;
											stk_dtime = null;
											stk_ds = null;
											
											// A value of the form YYYY-MM-DD hh:mm:ss becomes
											// DD-<month text>-YYYY hh:mm.
											_EventDate_1 = DD + "-" + MMM + "-" + YYYY + " " + hh + ":" + mm ;
																	
											if ( flag == false )
											{
												out.println("<tr bgcolor="+RowBgColor1+"> ");
												flag = true;
											}
											else if ( flag == true )
											{
												out.println("<tr bgcolor="+RowBgColor2+"> ");
												flag = false;
											}
										
											out.println("<td align=left><font color=#000000>&nbsp;"+_Description+"&nbsp;</font></td>");
											out.println("<td align=left nowrap><font color=#000000>&nbsp;"+_IPAddress+"&nbsp;</font></td>");								
											out.println("<td align=left><font color=#000000>&nbsp;"+_Status+"&nbsp;</font></td>");
											out.println("<td align=center><font color=#000000>&nbsp;"+_Duration+"&nbsp;</font></td>");
											out.println("<td align=center nowrap><font color=#000000>&nbsp;"+_EventDate_1+"&nbsp;</font></td>");
											out.println("</tr>");
										}							
									// Reached only when every row was written, so the flag records
									// that at least this section completed.
									DebugPrintSwitch.Debug(" Successfully Collected Data for Device Status Report");
									ResultTableFlag = true;
									}
									catch(Exception er)
									{
										// A failure leaves ResultTableFlag unchanged; the closing
										// tags below still run, so the section's tables are
										// closed.
										DebugPrintSwitch.Debug(" Exception caught while collecting data for Device Status Report "+er.getMessage());	
									}
									
									// Closes the inner data table and the section's layout table
									// on both the success and the failure path.
									out.println("</table></td>");
									out.println("</tr>");
									out.println("<tr><td>&nbsp;</td></tr>");
									out.println("</table>");
							}
					// *****************   Process, Disk, Service Report			
							Vector PSDStatusVect = new Vector();
							// Six values per row: node name, name, event type, status, duration,
							// event time; a null result skips this section.
							PSDStatusVect = db.getPSDStatusReport(st);
							if (PSDStatusVect != null)
							{
									out.println("<!--Process / Service / Disk Status Report -->");
									out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 align=center>");
									out.println("<tr>");
									out.println("<td width=3%>&nbsp;&nbsp;&nbsp;</td>");
									out.println("<td width=97%><strong><U>Status Report: Process/Service/Disk</U></strong></td>");
									out.println("</tr>");
									out.println("<tr>");
									out.println("<td>&nbsp;&nbsp;&nbsp;</td>");
									out.println("<td><table width=70% border=1 cellspacing=0 cellpadding=0>");
									out.println("<tr bgcolor=#006600> "); 
									out.println("<td align=left nowrap><font color=#FFFFFF>&nbsp;Node Name&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Name&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Event Type&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Status&nbsp;</font></td>");
									out.println("<td align=center><font color=#FFFFFF>&nbsp;Duration(minutes)&nbsp;</font></td>");
									out.println("<td align=center nowrap><font color=#FFFFFF>&nbsp;Occurence Time&nbsp;</font></td>");
									out.println("</tr>");
									
									boolean flag_2 = false;
									try
									{
										// Steps of six through the flat vector; a trailing partial
										// row throws and is handled as in the device section.
										for (int cc = 0 ; cc < PSDStatusVect.size() ; cc=cc+6)
										{
											Object _NodeName = PSDStatusVect.get(cc+0);
											Object _PSD = PSDStatusVect.get(cc+1);
											Object _Type = PSDStatusVect.get(cc+2);
											Object _Status = PSDStatusVect.get(cc+3);
											Object _Duration = PSDStatusVect.get(cc+4);			
											Object _EventDate = PSDStatusVect.get(cc+5) ;
											
											String _EventDate_1 = new String() ;
											
											String dt_ds = _EventDate.toString();
											String YYYY = new String();
											String MMM = new String(); 
											String DDT = new String();
											String DD = new String();
											String T = new String();
										
											
											
											String hh = new String();
											String mm = new String();
											String ss = new String();
											StringTokenizer stk_ds  = new StringTokenizer(dt_ds,"-");
											int stk_count = stk_ds.countTokens();
											for (int stk_i = 0 ; stk_i < stk_count ;stk_i++)
	  										{
												if (stk_i == 0)
													YYYY = stk_ds.nextToken();
												if (stk_i == 1)
												{
													int stk_tmp = Integer.parseInt(stk_ds.nextToken());
													MMM = ConvertMonth.createMonth(stk_tmp-1);
												}
												
												if (stk_i > 1)
													DDT = stk_ds.nextToken();
											}
											
											StringTokenizer stk_dtime  = new StringTokenizer(DDT," ");
											stk_dtime.countTokens();
											DD = stk_dtime.nextToken();							
											T = stk_dtime.nextToken();
										
											StringTokenizer stk_time = new StringTokenizer(T,":");
											stk_time.countTokens();
											hh = stk_time.nextToken();	
											mm = stk_time.nextToken();
											ss = stk_time.nextToken();
											
											stk_time = null;
											stk_dtime = null;
											stk_ds = null;
											
											_EventDate_1 = DD + "-" + MMM + "-" + YYYY + " " + hh + ":" + mm ;
											
											
											if ( flag_2 == false )
											{
												out.println("<tr bgcolor="+RowBgColor1+"> ");
												flag_2 = true;
											}
											else if ( flag_2 == true )
											{
												out.println("<tr bgcolor="+RowBgColor2+"> ");
												flag_2 = false;
											}
											
											
											String _Type_Str = _Type.toString();				
											// The raw type is replaced by its display name from
											// getRTEventMap_DisplayName, and that name is what is
											// shown and compared below.
											_Type_Str = db.getRTEventMap_DisplayName(st,_Type_Str);
											String _Status_Str = _Status.toString();
											// For File or File System entries (case-insensitive,
											// on the display name), a status of down is printed as
											// Unreachable; all other statuses pass through
											// unchanged.
											if( (_Type_Str.equalsIgnoreCase("File") || _Type_Str.equalsIgnoreCase("File System") )
												&& _Status_Str.equalsIgnoreCase("down") )
												_Status = "Unreachable";
											
											out.println("<td align=left nowrap><font color=#000000>&nbsp;"+_NodeName+"&nbsp;</font></td>");
											out.println("<td align=left><font color=#000000>&nbsp;"+_PSD+"&nbsp;</font></td>");
											out.println("<td align=left><font color=#000000>&nbsp;"+_Type_Str+"&nbsp;</font></td>");
											out.println("<td align=left><font color=#000000>&nbsp;"+_Status+"&nbsp;</font></td>");							
											out.println("<td align=center><font color=#000000>&nbsp;"+_Duration+"&nbsp;</font></td>");
											out.println("<td align=center nowrap><font color=#000000>&nbsp;"+_EventDate_1+"&nbsp;</font></td>");
											out.println("</tr>");
										}
									DebugPrintSwitch.Debug(" Successfully Collected Data for Process / Service / Disk  Status Report");
									ResultTableFlag = true;
									}
									catch(Exception er)
									{
										DebugPrintSwitch.Debug(" Exception caught while collecting data for Process / Srvice / Disk  Status Report "+er.getMessage());	
									}
									
									out.println("</table></td>");
									out.println("</tr>");
									out.println("<tr><td>&nbsp;</td></tr>");
									out.println("</table>");
							}
							
							// *****************   Process Disk  Report				
							Vector PSDPerformanceVect = new Vector();
							// Ten values per row, in vector order node, name, metric, threshold,
							// actual, unit, condition, duration, event time, type; the table
							// prints them in a different column order.
							PSDPerformanceVect = db.getPSDPerformanceReport(st);
							if (PSDPerformanceVect != null)
							{
									
									out.println("<!--Process / Service / Disk Performance Report-->");
									out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 align=center>");
									out.println("<tr>");
									out.println("<td width=3%>&nbsp;&nbsp;&nbsp;</td>");
									out.println("<td width=97%><strong><U>Performance Report: Process/Disk</U></strong></td>");
									out.println("</tr>");
									out.println("<tr>");
									out.println("<td>&nbsp;&nbsp;&nbsp;</td>");
									out.println("<td><table width=95% border=1 cellspacing=0 cellpadding=0>");
									out.println("<tr bgcolor=#006600> "); 
									out.println("<td align=left nowrap><font color=#FFFFFF>&nbsp;Node Name&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Event Type&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Name&nbsp;</font></td>");
									out.println("<td align=left><font color=#FFFFFF>&nbsp;Metric&nbsp;</font></td>");
									out.println("<td align=center><font color=#FFFFFF>&nbsp;Actual&nbsp;</font></td>");							
									out.println("<td align=center><font color=#FFFFFF>&nbsp;Condition&nbsp;</font></td>");
									out.println("<td align=center><font color=#FFFFFF>&nbsp;Threshold&nbsp;</font></td>");
									out.println("<td align=center><font color=#FFFFFF>&nbsp;Unit&nbsp;</font></td>");
									out.println("<td align=center><font color=#FFFFFF>&nbsp;Duration(minutes)&nbsp;</font></td>");
									out.println("<td align=center nowrap><font color=#FFFFFF>&nbsp;Occurence Time&nbsp;</font></td>");
									out.println("</tr>");
									
									boolean flag_3 = false;
									try
									{
										// Steps of ten; each index below must match the vector
										// layout, not the header order.
										for (int cc = 0 ; cc < PSDPerformanceVect.size() ; cc=cc+10)
										{
											Object _NodeName = PSDPerformanceVect.get(cc+0);
											Object _PSD = PSDPerformanceVect.get(cc+1);
											Object _Metric = PSDPerformanceVect.get(cc+2);
											Object _Threshold = PSDPerformanceVect.get(cc+3);
											Object _Actual = PSDPerformanceVect.get(cc+4);							
											Object _Unit = PSDPerformanceVect.get(cc+5);
											Object _Condition = PSDPerformanceVect.get(cc+6);
											Object _Duration = PSDPerformanceVect.get(cc+7);			
											Object _EventDate = PSDPerformanceVect.get(cc+8) ;
											Object _Type = PSDPerformanceVect.get(cc+9) ;
											
											String _EventDate_1 = new String() ;
											
											String dt_ds = _EventDate.toString();
											String YYYY = new String();
											String MMM = new String(); 
											String DDT = new String();
											String DD = new String();
											String T = new String();
											
											String hh = new String();
											String mm = new String();
											String ss = new String();
											StringTokenizer stk_ds  = new StringTokenizer(dt_ds,"-");
											int stk_count = stk_ds.countTokens();
											for (int stk_i = 0 ; stk_i < stk_count ;stk_i++)
	  										{
												if (stk_i == 0)
													YYYY = stk_ds.nextToken();
												if (stk_i == 1)
												{
													int stk_tmp = Integer.parseInt(stk_ds.nextToken());
													MMM = ConvertMonth.createMonth(stk_tmp-1);
												}
												
												if (stk_i > 1)
													DDT = stk_ds.nextToken();
											}
											
											StringTokenizer stk_dtime  = new StringTokenizer(DDT," ");
											stk_dtime.countTokens();
											DD = stk_dtime.nextToken();							
											T = stk_dtime.nextToken();
										
											StringTokenizer stk_time = new StringTokenizer(T,":");
											stk_time.countTokens();
											hh = stk_time.nextToken();	
											mm = stk_time.nextToken();
											ss = stk_time.nextToken();
											
											stk_time = null;
											stk_dtime = null;
											stk_ds = null;
											
											_EventDate_1 = DD + "-" + MMM + "-" + YYYY + " " + hh + ":" + mm ;
											
											String _Type_Str = _Type.toString();						
											// Display-name lookup as in the status section; here
											// it runs before the row tag is printed, so a failure
											// leaves no half-opened row.
											_Type_Str = db.getRTEventMap_DisplayName(st,_Type_Str);
											
											if ( flag_3 == false )
											{
												out.println("<tr bgcolor="+RowBgColor1+"> ");
												flag_3 = true;
											}
											else if ( flag_3 == true )
											{
												out.println("<tr bgcolor="+RowBgColor2+"> ");
												flag_3 = false;
											}
											
											// Cells follow the header order: node, type, name,
											// metric, actual, condition, threshold, unit,
											// duration, time.
											out.println("<td align=left nowrap><font color=#000000>&nbsp;"+_NodeName+"&nbsp;</font></td>");
											out.println("<td align=left><font color=#000000>&nbsp;"+_Type_Str+"&nbsp;</font></td>");
											out.println("<td align=left><font color=#000000>&nbsp;"+_PSD+"&nbsp;</font></td>");
											out.println("<td align=left><font color=#000000>&nbsp;"+_Metric+"&nbsp;</font></td>");
											out.println("<td align=center><font color=#000000>&nbsp;"+_Actual+"&nbsp;</font></td>");							
											out.println("<td align=center><font color=#000000>&nbsp;"+_Condition+"&nbsp;</font></td>");
											out.println("<td align=center><font color=#000000>&nbsp;"+_Threshold+"&nbsp;</font></td>");
											out.println("<td align=center><font color=#000000>&nbsp;"+_Unit+"&nbsp;</font></td>");
											out.println("<td align=center><font color=#000000>&nbsp;"+_Duration+"&nbsp;</font></td>");
											out.println("<td align=center nowrap><font color=#000000>&nbsp;"+_EventDate_1+"&nbsp;</font></td>");
											out.println("</tr>");
										}
									DebugPrintSwitch.Debug(" Successfully Collected Data for Process / Service / Disk  Performance Report");
									ResultTableFlag = true;
									}
									catch(Exception er)
									{
										DebugPrintSwitch.Debug(" Exception caught while collecting data for Process / Service / Disk  Performance Report "+er.getMessage());
												
									}
									
									out.println("</table></td>");
									out.println("</tr>");
									out.println("<tr><td>&nbsp;</td></tr>");
									out.println("</table>");
							}
							
							
							// No result Data
							if (ResultTableFlag == false )
							{
						 		out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 align=center>");
	 							out.println("<tr>");
	 							out.println("<td width=3%>&nbsp;&nbsp;&nbsp;</td>");
	 							out.println("<td width=97%><font color=006600 >No New Real Time Event Found</font></td>");
	 							out.println("</tr></table><p>&nbsp;</p>");
							}
							out.println("</td>");
						out.println("</tr>");					 	 				 
					// Closes the outer cell, row and table and the document that were opened
					// before the header.
					out.println("</table></body></html>");
					out.flush();
					DebugPrintSwitch.Debug(" ");
				}// end of try
				catch(IOException ioe)
				{
					// Only the FileWriter constructor can raise this, since PrintWriter methods do
					// not throw IOException; the run ends with code 1 before any mail or log
					// update.
					DebugPrintSwitch.Debug(" IOException while  printing HTML file "+ioe.getMessage());				
					System.exit(1);
				}
				catch(Exception e)
				{
					// Other failures are logged, and the run goes on to mail whatever part of the
					// file was written.
					DebugPrintSwitch.Debug(" Exception while printing HTML file "+e.getMessage());
				}
				finally
				{
					// Closing here flushes the file before EmailReports reads it back below.
					if (out != null) 
					{		   	
						out.flush();
				   		out.close(); 		
				   		out = null;
					}
					DebugPrintSwitch.Debug(" HTML File Generation is completed..");
					DebugPrintSwitch.Debug(" ");
				}

			/**********************************************
					  *  Get Email SMTP Information        *
					  **********************************************/
					String SMTP_HOST_NAME = null; 
					String SMTP_AUTH_USER = null ; 
					String SMTP_AUTH_PWD = null ; 	
					String SMTP_PORT = null ;
					String emailSubjectTxt = null ;
					String emailFromAddress = null;
					String FileName = null ;
					String[] emailList = null;
					// Starts true and is cleared only when the SMTP Server row is missing or its
					// value is null or empty; it alone decides whether a send is attempted.
					boolean isSMTPFound = true ;
					// Becomes 1 only when postMail returns 1; it is stored in the report log and
					// decides whether results are updated.
					int emailSentBit = 0 ;
					
					// Five settings are read one after another by label from pawzsettings through
					// the shared Statement, each ResultSet closed before the next query; only the
					// first row's value is used. An SQLException from any query skips the
					// remaining ones, so their values stay null.
					try	{
							// Get the SMTP SERVER NAME INFORMATION 
							ResultSet result_getSMTPInfo =st.executeQuery("select value from pawzsettings where "
									+"label = 'SMTP Server'");
							if ( result_getSMTPInfo.next() )
							{
					   			SMTP_HOST_NAME = result_getSMTPInfo.getString(1);
					   			// An empty value counts as missing and turns off sending.
					   			if (SMTP_HOST_NAME == null || SMTP_HOST_NAME.length() == 0 || SMTP_HOST_NAME.equalsIgnoreCase(null))
					   			{
					   				isSMTPFound = false;
					   				
					   			}
							}
							else
							{
								// With no SMTP Server row at all, these messages also go to the
								// console when printConsoleStatus is "1".
								DebugPrintSwitch.Debug( " No SMTP information Found: please check SMTP Information");
								DebugPrintSwitch.Debug( " Email Can't be send..");
								if ( printConsoleStatus.equalsIgnoreCase("1"))
								{
									System.out.println( " No SMTP information Found: please check SMTP Information");
									System.out.println( " Email Can't be send..");
								}
								isSMTPFound = false ;
							}
							
							result_getSMTPInfo.close();
							
							// Get the User NAME INFORMATION 
							ResultSet result_getSMTPInfo_1 =st.executeQuery("select value from pawzsettings where "
									+"label = 'User Email'");
							// A missing row leaves SMTP_AUTH_USER null, and EmailReports receives
							// it as is.
							if ( result_getSMTPInfo_1.next() )
					   			SMTP_AUTH_USER = result_getSMTPInfo_1.getString(1);
							else
							{
								DebugPrintSwitch.Debug(" No username found, email will be send without authentication.");
							}
							
							result_getSMTPInfo_1.close();
							
							// Now get the User Password.
							ResultSet result_getSMTPInfo_2 =st.executeQuery("select value from pawzsettings where "
									+"label = 'User Password'");
							// The stored password is run through rot13 before use, e.g. a stored
							// "Nop" becomes "Abc"; a missing row leaves it null.
							if ( result_getSMTPInfo_2.next() )
					   			SMTP_AUTH_PWD = rot13(result_getSMTPInfo_2.getString(1));
							else
							{
								DebugPrintSwitch.Debug(" ") ;
							}				
							result_getSMTPInfo_2.close();
							
							// Now get the Sender information.
							ResultSet result_getSMTPInfo_3 =st.executeQuery("select value from pawzsettings where "
									+"label = 'Sender'");
							// A missing row leaves the sender null for EmailReports.
							if ( result_getSMTPInfo_3.next() )
					   			emailFromAddress = result_getSMTPInfo_3.getString(1);
							else
							{
								DebugPrintSwitch.Debug(" No Sender Name Found, will be masked to Pawz_Daily_Report. ");
								
							}				
							result_getSMTPInfo_3.close();
							
							// Now get the PORT NO information.
							ResultSet result_getSMTPInfo_4 =st.executeQuery("select value from pawzsettings where "
									+"label = 'SMTP Port'");
							// The port stays a string and is passed unchanged to postMail; it is
							// null when absent.
							if ( result_getSMTPInfo_4.next() )
					   			SMTP_PORT = result_getSMTPInfo_4.getString(1);
							else
							{
								DebugPrintSwitch.Debug(" SMTP Port number is not Found, will be masked to 25. ");
							}
							
							result_getSMTPInfo_4.close();			
					}
					catch(SQLException sql)
					{		
						// Reached when any of the five queries fails; the settings read before the
						// failure are kept.
						DebugPrintSwitch.Debug(" Exception in SMTP Information : Please Check SMTP Information. "+sql.toString());
						if ( printConsoleStatus.equalsIgnoreCase("1"))
							System.out.println(" Exception in SMTP Information : Please Check SMTP Information. "+sql.toString());
					}
					
					// Subject is the fixed text plus DD-MONTH-YYYY, two spaces and HH:MM, with
					// day, hour and minute padded, e.g. 9:05 ends the subject with "  09:05".
					emailSubjectTxt = "Pawz Real Time Event Report ";
					if (cur_day < 10 )
					{
						emailSubjectTxt += "0"+cur_day;
					}
					else
					{
						emailSubjectTxt += cur_day;
					}
					emailSubjectTxt += "-"+MONTH+"-"+cur_year +"  ";
					if (cur_hour < 10 )
					{
						emailSubjectTxt += "0"+cur_hour;
					}
					else
					{
						emailSubjectTxt += cur_hour;
					}
					emailSubjectTxt += ":" ;
					if (cur_minute < 10 )
					{
						emailSubjectTxt += "0"+cur_minute;
					}
					else
					{
						emailSubjectTxt += cur_minute;
					}
					FileName = ReportPath+ReportName;
					// Recipient addresses from ConnectToDB; the array length drives the debug
					// listing below.
					emailList = db.getEmailReceipients(st);
					int email_len = emailList.length;
								
					String FileNametoSent = ReportPath+ReportName;	
					// EmailReports gets the full path as the file, while postMail below gets only
					// ReportName as the attachment name.
					EmailReports er = new EmailReports(SMTP_HOST_NAME,SMTP_AUTH_USER,SMTP_AUTH_PWD,emailSubjectTxt,emailFromAddress,FileName,emailList);
					// The report is read back from disk, which is why the writer had to be closed
					// first; the returned text is passed to postMail as the body.
					String BodyFile = er.readFromFile(FileNametoSent);
					DebugPrintSwitch.Debug(" ");
					DebugPrintSwitch.Debug(" SMTP Information :: ");
					DebugPrintSwitch.Debug(" SMTP Server Name :: "+SMTP_HOST_NAME);
					DebugPrintSwitch.Debug(" SMTP User Name   :: "+SMTP_AUTH_USER);
					
					// The password is logged in clear only when it is null or empty; any real
					// value is masked.
					if (SMTP_AUTH_PWD == null || SMTP_AUTH_PWD.length() == 0)
	  				{
						DebugPrintSwitch.Debug(" SMTP User's Pwd  ::"+SMTP_AUTH_PWD);
	  				}
					else
					{
						DebugPrintSwitch.Debug(" SMTP User's Pwd  :: ********");
					}
					DebugPrintSwitch.Debug(" SMTP PORT        :: "+SMTP_PORT);
					DebugPrintSwitch.Debug(" Email Subject    :: "+emailSubjectTxt);
					DebugPrintSwitch.Debug(" Email From       :: "+emailFromAddress);
					DebugPrintSwitch.Debug(" Attachment Name  :: "+FileName);
					DebugPrintSwitch.Debug(" isSMTPFound      :: " + isSMTPFound);
					
					DebugPrintSwitch.Debug(" Email Receipients:: ");
					
					int iterator = 1;
					// Recipients are numbered from 1 in the log, e.g. "    1.) " followed by the
					// address.
					for (int rec=0; rec < email_len; rec++)
					{
						DebugPrintSwitch.Debug("    "+iterator+".) "+emailList[rec]);
						iterator++;
					}
					DebugPrintSwitch.Debug(" ");
					
					// Mail is only attempted when the SMTP Server setting was found; the other
					// settings may still be null.
					if(isSMTPFound == true )
					{
						try
						{
							DebugPrintSwitch.Debug(" Starting Email Send Process....");
							// A return other than 1 leaves emailSentBit at 0 without an exception,
							// and the DONE message is still logged.
							int EmailProcessDone = er.postMail(emailList,emailSubjectTxt,BodyFile,emailFromAddress, ReportName,SMTP_PORT);   
							if (EmailProcessDone == 1) 
							{
								emailSentBit = 1;
							}
							DebugPrintSwitch.Debug(" Email Send Process :: DONE");
							DebugPrintSwitch.Debug(" ");
					
						}
						catch(Exception e)
						{
							// A thrown error counts as not sent, and the run continues to the log
							// update.
							DebugPrintSwitch.Debug(" Exception while sending email : "+e.getMessage() );
							DebugPrintSwitch.Debug(" ");
							
							if ( printConsoleStatus.equalsIgnoreCase("1"))
							{
								System.out.println(" Exception while sending email : "+e.getMessage());
								System.out.println("");
							}					
						}
					}
					else
					{
						DebugPrintSwitch.Debug(" SMTP Server information are not verified, Server can't send Real Time Event Report");
						DebugPrintSwitch.Debug(" ");
					}
					
					//****************************************************
					//*********  Now update rtevent_reportlog table with 
					//*********	Report path and Email Status 0 = Not Send
					//*********	Date and Time 
					//****************************************************	
					String ReportPath_Name = ReportPath + ReportName ;
					DebugPrintSwitch.Debug(" Updating rtevent_reportlog table with following information") ;
					DebugPrintSwitch.Debug("     Report Path : "+ReportPath_Name);
					DebugPrintSwitch.Debug("     Email Sent  : "+emailSentBit);
					DebugPrintSwitch.Debug("     Time Stamp  : "+cur_dt2);
					
					// Written on every run that gets this far, sent or not, with the same path and
					// minute timestamp as the report.
					db.update_rtevent_reportlog(ReportPath_Name,emailSentBit,cur_dt2,st);
					if (emailSentBit > 0 )
					{
						DebugPrintSwitch.Debug(" Log table is updated with Email_Send = 1 ");
						DebugPrintSwitch.Debug(" ");
					}		
					if (emailSentBit == 0 )
					{
						DebugPrintSwitch.Debug(" Log table is updated with Email_Send = 0 ; As email is not sent, this data will get added in next report and will get send..");
						DebugPrintSwitch.Debug(" ");
					}
					// *******************************************
					// *******	Update Result Table ************
					// *******************************************
					if( emailSentBit > 0 && ResultTableFlag )
					{
						db.update_rtevent_results(st);	
						DebugPrintSwitch.Debug(" rtevent_results table updated with Email_Sent = 1 to prevent Duplicates");
					}
					if( emailSentBit == 0 && ResultTableFlag )
					{
						DebugPrintSwitch.Debug(" Real Time Event Report found Data however rtevent_results table is not updated with Email_Sent = 1 as Email is not sent,");
						DebugPrintSwitch.Debug(" Server will keep on trying to collect data to send with next report." );
					}
					// With no data and no successful send, nothing is updated; only the log
					// messages differ from the case above.
					if( emailSentBit == 0 && ResultTableFlag == false)
					{
						DebugPrintSwitch.Debug(" Real Time Event Report did not find Data and rtevent_results table is not updated with Email_Sent = 1 as Email is not sent,");
						DebugPrintSwitch.Debug(" Server will keep on trying to collect data to send with next report." );
					}
				if( emailSentBit > 0 && ResultTableFlag == false)
					{
						db.update_rtevent_results(st);	
						DebugPrintSwitch.Debug(" Real Time Event Report did not find any data , and Report with No Data is sent.");
					}
					
					// close the DB connection
					db.disconnectPawzServer(st);
					DebugPrintSwitch.Debug(" ");	
					DebugPrintSwitch.Debug(" ");
					DebugPrintSwitch.Debug(" -Acme Software Inc");
					
		}

			  /**********************************************
					  *  Function ROT13  				      *
					  **********************************************/
				  public static String rot13(String rot13text) 
				  {
					    // Returns the input with every ASCII letter rotated 13 places within its
					    // case and all other characters unchanged, e.g. "Ab1" gives "No1";
					    // applying it twice gives back the input. Null returns null, and an empty
					    // string returns an empty string.
					    String rot13text_rotated ="";
					    if (rot13text != null)
					    {
					    	for (int i = 0; i < rot13text.length(); i++) 
						    { 
						      char j = rot13text.charAt(i);
						      int k = j;
						      // 97–109 are a–m and 65–77 are A–M, moved forward 13; 110–122 (n–z)
						      // and 78–90 (N–Z) move back 13. The result therefore stays within
						      // the letters, e.g. 'z' (122) becomes 'm' (109).
						      if (k >= 97 && k <= 109) 
						    	  k = k+13;	    
						      else if (k >= 110 && k <= 122) 
						    	  k = k-13;	   
						      else if (k >= 65 && k <= 77) 
						    	  k = k+13;	   
						      else if (k >= 78 && k <= 90) 
						    	  k = k-13;
						      
						      // The cast back to char turns the shifted code into the output
						      // character.
						      rot13text_rotated += (char)k;
						    }
					    }
					    else
					    {
					    	rot13text_rotated =null;
					    }
					    
					    return rot13text_rotated;
				  }
}
