/*
 * Turns a zero-based month index into a three-letter upper-case abbreviation: 0 gives JAN, 3 gives
 * APR and 11 gives DEC. Any other value, such as 12 or -1, gives null, so it is numbered
 * differently from the 1 to 12 months that CheckDateMonth accepts.
 */
package coms.perfcap.pawz.rt_report;

public class ConvertMonth
{
	public static String createMonth(int month)
	{
		String MONTH=null;

		if(month==0)
		{
			MONTH="JAN";
		}
		else if(month==1)
		{
			MONTH="FEB";
		}
		else if(month==2)
		{
			MONTH="MAR";
		}
		else if(month==3)
		 {
			 MONTH="APR";
		 }
		else if(month==4)
		 {
			 MONTH="MAY";
		 }
		 else if(month==5)
		 {
			 MONTH="JUN";
		 }
		else if(month==6)
		 {
			 MONTH="JUL";
		 }
		else if(month==7)
		 {
			 MONTH="AUG";
		 }
		else if(month==8)
		 {
			 MONTH="SEP";
		 }
		else if(month==9)
		{
			MONTH="OCT";
		}
		else if(month==10)
		{
			MONTH="NOV";
		}
		else if(month==11)
		{
			MONTH="DEC";
		}
		return MONTH;
	}
}
