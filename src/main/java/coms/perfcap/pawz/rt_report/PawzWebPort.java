/*
 * Static helpers that describe the local server. They give the web port stored in the PawzSettings
 * table, falling back to "80", and the local host's IP address and upper-cased host name, each
 * null when the lookup fails.
 */
package coms.perfcap.pawz.rt_report;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PawzWebPort{
 public static String getPawzWebsitePort(Statement tt){
  ResultSet rs = null;
  String port = "80";
  try{  
   		// The query expects one row. If there is none, getString fails with SQLException and the
   		// port stays "80", but a row with a NULL value returns null.
   		rs = tt.executeQuery("select value from PawzSettings where label = 'Server Web Port' ");
   		rs.next();
   		port = rs.getString(1);
   		rs.close();
  }catch(SQLException sql){
	  DebugPrintSwitch.Debug("Error while getting Pawz Website Port"+sql.toString());
   
  }finally{
   try{ if(rs != null) rs.close(); }catch(SQLException sql){}
  }
  return port;
 }
 public static String getLocalHostIP(){
  String LocalHostIP = null;
  try{
   InetAddress localHost = InetAddress.getLocalHost();
      LocalHostIP = localHost.getHostAddress();
 }catch (UnknownHostException e){
  e.printStackTrace();
 }
 return LocalHostIP;
 }
 
 public static String getPawzServerName(Statement st){
	  String pawzName = null;
	  try{
	   
			  // Only the local host name is used; the database is not queried.
			  pawzName = (InetAddress.getLocalHost().getHostName()).toUpperCase();
			  
	   
	  }catch(Exception e){
		  DebugPrintSwitch.Debug("Exception while getting PawzServerName: " + e.toString());
	  }
  return pawzName;
 } 

}
