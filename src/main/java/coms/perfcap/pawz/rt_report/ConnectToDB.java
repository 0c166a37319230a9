/*
 * Opens one JDBC-ODBC connection to the PAWZ data source and runs all later work as one
 * serializable transaction, committed only when disconnectPawzServer is called.
 * connectToPawzServer must be called first, and the Statement it returns is passed to every other
 * method. The three report methods read unsent rtevent_results rows into flat Vectors, and
 * getEmailReceipients reads the mailing list. update_rtevent_reportlog and update_rtevent_results
 * then write, and disconnect commits. A failed connection ends the process, while failed queries
 * are only logged and yield partial, empty or null results.
 */
package coms.perfcap.pawz.rt_report;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ConnectToDB
{
	/**
	 * Set by connectToPawzServer and cleared by disconnectPawzServer. The prepared statements in
	 * the log, display-name and update methods reach this same connection through the Statement
	 * passed to them.
	 */
	Connection con;
	Statement stmt;
	String Report_Path = null;

	public Statement connectToPawzServer()
	{
		try
		{
			DebugPrintSwitch.Debug(" Connecting PAWZ Server......");
			// Loading the bridge driver class registers it with DriverManager; if the class is
			// absent, the process exits in the catch below.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			con=DriverManager.getConnection("jdbc:odbc:PAWZ","PAWZDSN","PASSWORD_PLACEHOLDER");
			// One serializable transaction, committed on disconnect, so update_rtevent_results marks
			// only the rows the report read, not rows inserted while the run goes on.
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			// With autocommit off, nothing the update methods write becomes permanent until
			// disconnectPawzServer commits.
			con.setAutoCommit(false);
			stmt=con.createStatement();
			if(con != null)
			{
				DebugPrintSwitch.Debug(" PAWZ Server Connected...");
			}
			DebugPrintSwitch.Debug(" ");
		}
		catch(ClassNotFoundException exp)
		{
			DebugPrintSwitch.Debug(" class not found ( Pawz Server Connection )\n"+exp.toString());
			System.exit(1);
		}
		catch(SQLException sqlExp)
		{
			DebugPrintSwitch.Debug(" Pawz Server Connection Error( SQL ) \n"+sqlExp.toString());
			System.exit(1);
		}
		catch(Exception e)
		{
			DebugPrintSwitch.Debug(" Exception while connecting Pawz...."+e.toString());
			System.exit(1);
		}
		// Each failure path above exits the process, so this point is reached only after the
		// connection and the statement were both created.
		return stmt;
	}

	/**
	 * Commits first and only then closes, so the report log insert and the email_sent marks
	 * persist. The passed Statement is normally the same object as stmt, so it is closed twice,
	 * and the second close has no effect under JDBC.
	 */
	public void disconnectPawzServer(Statement st)
	{
		if(con != null)
		{
			try
			{
				// If commit throws, close is skipped and con keeps its value.
				con.commit();
				con.close();
				con = null;
				DebugPrintSwitch.Debug(" Pawz Server Disconnected.");
				DebugPrintSwitch.Debug(" ");
			}
			catch(SQLException s)
			{
				DebugPrintSwitch.Debug(" Exception while Disconnecting Pawz Server."+s.toString());
			}
		}
		if(st != null)
		{
			try
			{
				 st.close();
		         // This clears only the local parameter; the caller's variable still refers to the
		         // closed Statement.
		         st = null;
			}
			catch(SQLException s)
			{
				DebugPrintSwitch.Debug(" Exception while Closing Statement and Disconnecting Pawz Server."+s.toString());
			}
		}
		if (stmt != null)
		{
			try
			{
				 stmt.close();
		         stmt = null;
			}
			catch(SQLException s)
			{
				DebugPrintSwitch.Debug(" Exception while Closing Statement and Disconnecting Pawz Server."+s.toString());
			}
		}
	}

	/**
	 * Returns unsent DEVICE rows that have a non-empty name as one flat Vector with five entries
	 * per row: description, name, status, duration as Integer, and eventdate. For example, two
	 * rows give size 10, and row k starts at index 5k. Returns null when the count is zero. If a
	 * query throws, it returns what was collected so far, which is empty if the count query
	 * failed.
	 */
	public Vector getDeviceStatusReport(Statement st)
	{
        Vector v = new Vector();
 		int row_count;
 		int innerCount;
 		try
        {
		     // The count runs first only to tell "no data" (null) apart from data, and its WHERE
		     // clause must stay identical to the select below.
		     ResultSet rs0 = st.executeQuery("select count(*) from rtevent_results where email_sent = 0 and type = 'DEVICE' and (name is not null and name <> '')");
 		     rs0.next();
 		     row_count = rs0.getInt(1);
 		     rs0.close();
 		     if(row_count > 0)
		     {
			   ResultSet rs = st.executeQuery("select description, name, status, duration, eventdate from rtevent_results where email_sent = 0 and type = 'DEVICE' and (name is not null and name <> '')");
			   innerCount = 0;
			   while (rs.next())
			   {
				   String description = new String();
				   String name = new String();
				   String status = new String();
				   String eventdate = new String();
				   int duration;

				   description = rs.getString(1);
				   name = rs.getString(2);
				   status = rs.getString(3);
				   // getInt yields 0 when duration is SQL NULL.
				   duration = rs.getInt(4);
				   eventdate = rs.getString(5);

				   innerCount ++;

			       v.add(description);
				   v.add(name);
			       v.add(status);
				   v.add(new Integer(duration));
				   v.add(eventdate);
		 	   }
			   rs.close();
			   return v;
		     }
	         else
		     {
			   v = null; // should return null if no result found
			   DebugPrintSwitch.Debug(" No Data Found For Device Status Report");
		     }
		  }
		  catch(SQLException sql)
		  {
	  	           DebugPrintSwitch.Debug(" Exception in getDeviceStatusReport : "+sql.toString());
		  }
		  return v;
   }


   /**
    * Returns unsent rows whose type is neither METRIC nor DEVICE, with a non-empty name and no
    * metric, as six entries per row: nodename, name, type, status, duration as Integer, and
    * eventdate. Returns null when none are found, and partial or empty results on an SQL error, as
    * in getDeviceStatusReport.
    */
   public Vector getPSDStatusReport(Statement st)
   {
        Vector v = new Vector();
 		int row_count;
 		int innerCount,duration;
 		try
        {
		     ResultSet rs0 = st.executeQuery("select count(*) from rtevent_results where email_sent = 0 and type <> 'METRIC' and type <> 'DEVICE' and (name is not null and name <> '')  and (metric = '' or metric is  null)");
 		     rs0.next();
 		     row_count = rs0.getInt(1);
 		     rs0.close();
 		     if(row_count > 0)
		     {
			   ResultSet rs = st.executeQuery("select nodename, name, status, duration, eventdate, type from rtevent_results where email_sent = 0 and type <> 'METRIC' and type <> 'DEVICE' and (name is not null and name <> '')  and (metric = '' or metric is  null)");
		       innerCount = 0;
			   while (rs.next())
			   {
				   String nodename = new String();
				   String  name = new String();
				   String Type = new String();
				   String  status = new String();
				   String eventDate = new String();

				   nodename = rs.getString(1);
                   name = rs.getString(2);
                   status = rs.getString(3);
				   duration = rs.getInt(4);
				   eventDate = rs.getString(5);
                   Type = rs.getString(6);


	        	   innerCount ++;

				   v.add(nodename);
                   v.add(name);
				   // Type is read sixth from the query but stored third in the Vector; readers
				   // index by this Vector order, so the two orders must not be confused.
				   v.add(Type);
				   v.add(status);
				   v.add(new Integer(duration));
				   v.add(eventDate);

			   }
			   rs.close();
			   return v;
		     }
	         else
		     {
			   v = null; // should return null if no result found
			   DebugPrintSwitch.Debug(" No Data Found For Device Process / Service / Disk Status Report");
		     }
		  }
		  catch(SQLException sql)
		  {
	  	           DebugPrintSwitch.Debug(" Exception in getPSDStatusReport : "+sql.toString());
		  }
		  return v;

   }

   /**
    * Returns unsent non-DEVICE rows with a non-empty metric, name, unit and condition and a
    * threshold above 0, as ten entries per row. The order is nodename, name, metric, threshold and
    * value as Double, unit, condition, duration as Integer, eventdate, and type. Rows of type
    * METRIC are included here, unlike in getPSDStatusReport. Returns null when there are no rows.
    */
   public Vector getPSDPerformanceReport(Statement st)
   {
        Vector v = new Vector();
 		int row_count;
 		int innerCount,duration;
 		try
        {
            // The count filter must match the select on the next query exactly, or the
            // null-versus-data decision disagrees with the rows read.
            ResultSet rs0 = st.executeQuery("select count(*) from rtevent_results where email_sent = 0 and type <> 'DEVICE' and (metric <> '' and metric is not null) and (name is not null and name <> '') and (unit is not null and unit <> '') and (condition is not null and condition <> '') and threshold > 0");
  		    rs0.next();
  		    row_count = rs0.getInt(1);
  		    rs0.close();
  		    if(row_count > 0)
 		    {
 			  ResultSet rs = st.executeQuery("select nodename, name, metric, threshold ,value, unit, condition, duration, eventdate, type from rtevent_results where email_sent = 0 and type <> 'DEVICE' and (metric <> '' and metric is not null) and (name is not null and name <> '') and (unit is not null and unit <> '') and (condition is not null and condition <> '') and threshold > 0");
 		 	  innerCount = 0;
 		 	  while (rs.next())
 		 	  {
 			      String nodename = new String();
 			      String name = new String();
 			      String metric = new String();
                  String unit = new String();
                  String condition = new String();
                  String eventDate = new String();
                  String type = new String();
                  double threshold;
 			      double value;

                    nodename = rs.getString(1);
                    name = rs.getString(2);
                    metric = rs.getString(3);
                    threshold = rs.getDouble(4);
                    value = rs.getDouble(5);
                    unit = rs.getString(6);
                    condition = rs.getString(7);
                    duration = rs.getInt(8);
                    eventDate = rs.getString(9);
                    type = rs.getString(10);

	                innerCount ++;

                    v.add(nodename);
                    v.add(name);
                    v.add(metric);
                    v.add(new Double(threshold));
                    v.add(new Double(value));
                    v.add(unit);
                    v.add(condition);
                    v.add(new Integer(duration));
                    v.add(eventDate);
                    v.add(type);
       }
       rs .close();
       return v;
     }
     else
     {
     	   v = null; // should return null if no result found
     	   DebugPrintSwitch.Debug(" No Data Found For Device Process / Service / Disk Performance Report");
     }
  }
  catch(SQLException sql)
  {
  	           DebugPrintSwitch.Debug(" Exception in getPSDPerformanceReport : "+sql.toString());
  }
   return v;

 }
   /**
    * Returns the names flagged send_email = 1. When none are flagged it returns a zero-length
    * array, not null. It returns null only when the count query itself fails.
    */
   public String[] getEmailReceipients(Statement st)
   {
       String[] emailList = null;
       int row_count,innerCount,localCount;
       try
       {
              ResultSet rs0 = st.executeQuery("select count(*) from rtevent_mailerlist where send_email = 1");
              rs0.next();
              row_count = rs0.getInt(1);
              rs0.close();
              // The array is sized from the count, which the serializable transaction keeps equal
              // to the rows returned by the next query; more rows than counted would overrun the
              // array.
              emailList = new String[row_count];
              if(row_count > 0)
              {
                      ResultSet rs = st.executeQuery("select name from rtevent_mailerlist where send_email = 1");
                      innerCount = 0;
                      while (rs.next())
                      {
                              // Reset on every row, so each name is always read from column 1.
                              localCount = 1;
                              emailList[innerCount] = rs.getString(localCount);
                              innerCount ++;
                              localCount ++;
                      }
                      rs .close();
                      return emailList;
              }
              else
              {
            	     DebugPrintSwitch.Debug(" No Email Addresses are defined for Real Time Event Reports");
              }
       }
       catch(SQLException sql)
       {
           DebugPrintSwitch.Debug(" Exception in  getEmailReceipients : "+sql.toString());
       }
        return emailList;
   }

   /**
    * Inserts one log row through the shared connection, so it becomes permanent only at the commit
    * in disconnect. Email_Sent is bound as its decimal string, so 1 becomes "1". Returns the
    * insert count, 1 on success, or 0 if the insert throws.
    */
   public int update_rtevent_reportlog(String ReportPath_ReportName,int Email_Sent,String cur_dt, Statement st )
   {
	        int done = 0;
           try
            {
               PreparedStatement ps = st.getConnection().prepareStatement("insert into rtevent_reportlog (report_name,email_sent,tstamp) values (?,?,?)");
               ps.setString(1, ReportPath_ReportName);
               ps.setString(2, String.valueOf(Email_Sent));
               ps.setString(3, cur_dt);
               done = ps.executeUpdate();
               ps.close();
            }
            catch(SQLException sql)
            {
               DebugPrintSwitch.Debug(" Exception in update_rtevent_reportlog : "+sql.toString());
            }
            return done;
   }

   /**
    * Must run after the report methods have read their rows, since afterwards those rows no longer
    * match email_sent = 0. Returns the number of rows marked, or 0 on failure.
    */
   public int update_rtevent_results(Statement st)
   {
          int done = 0;
          try
          {
                 // Runs in the run's transaction, so it marks the rows at email_sent = 0 that the
                 // report methods read, and none that arrived later.
                 done = st.executeUpdate("Update rtevent_results set email_sent = 1 where id in (select id from rtevent_results where email_sent = 0)");
          }
          catch(SQLException sql)
          {
                 DebugPrintSwitch.Debug(" Exception in update_rtevent_results : "+sql.toString());
          }
          return done;
   }


   /**
    * Maps an agent name to its display name, taking the first matching row. It falls back to
    * EventType when there is no row, returns null when the column is SQL NULL, and returns an
    * empty string when the query throws.
    */
   public String getRTEventMap_DisplayName(Statement st,String EventType)
   {
          String displayName = new String();
          try
          {
        	  PreparedStatement ps = st.getConnection().prepareStatement("select displayname from rteventmap where agentname = ?");
        	  ps.setString(1, EventType);
        	  ResultSet rs = ps.executeQuery();
              if (rs.next())
              {
                  displayName = rs.getString(1);
              }
              else
              {
                  displayName = EventType;
              }
              rs.close();
              ps.close();
          }

          catch(SQLException sql)
          {
                 DebugPrintSwitch.Debug(" Exception in  getRTEventMap_DisplayName : "+sql.toString());
          }
          return displayName;
   }

}
