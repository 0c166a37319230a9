/*
 * Builds a java.sql.Date from a full year, a 1-based month and a day.
 */
package coms.perfcap.pawz.rt_report;

import java.sql.Date;

public class GenerateDate{
	
	public GenerateDate(){
		
	}
	public Date createDate(int Year,int Month,int Day){
		
		// The deprecated Date constructor counts years from 1900 and months from zero.
		Date dt = new Date((Year-1900),(Month-1),Day);
		return dt;
	}
}
