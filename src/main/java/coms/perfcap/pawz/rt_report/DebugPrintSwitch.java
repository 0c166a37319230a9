/*
 * Holds a process-wide debug log in two static fields. The constructor sets the on/off flag, and
 * OpenFile opens the autoflushed log stream that Debug writes lines to and Debugln writes text to
 * without a newline. The constructor should run before OpenFile: a failed open turns the flag off,
 * and a later construction with true would turn it back on while the stream is still null.
 */
package coms.perfcap.pawz.rt_report;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class DebugPrintSwitch
{
	public static boolean b_flag = false;
	public static PrintStream obj_ps = null;

	public DebugPrintSwitch( boolean flag )
	{
		if( flag )
			b_flag = true;
		else
			b_flag = false;
	}
	public static PrintStream OpenFile(String FileName)
	{
		try
		{
			// FileOutputStream truncates an existing log file, and the autoflush flag makes each
			// println reach the file at once.
			obj_ps = new PrintStream( new FileOutputStream( FileName ), true);
		}
		catch( FileNotFoundException ex )
		{
			// No stream to write to: the error goes to the console and debug output is turned off.
			System.err.println(" Error placing Log File : "+ex.toString());
			b_flag = false;
		}

		return obj_ps;
	}

	public static void Debug(String Message)
	{
		if( b_flag == true )
		{
		    obj_ps.println(Message);
	    }
	}
	public static void Debugln(String Message)
	{
		if( b_flag == true )
		{
		    obj_ps.print(Message);
	    }
	}
}
