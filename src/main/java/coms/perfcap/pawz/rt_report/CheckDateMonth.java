/*
 * Checks that a day number is from 1 to 31 and a month number is from 1 to 12. The first value out
 * of range is logged and then the whole process ends with exit status 1.
 */
package coms.perfcap.pawz.rt_report;

public class CheckDateMonth
{
        public void checkDateAndMonth(int Date, int Month)
        {
                	    // Only the range is checked, so day 31 with month 2 passes. The message is
                	    // written only when DebugPrintSwitch output is on, but the exit happens
                	    // either way.
                	    if(Date<1 || Date>31)
                        {
                                 	  DebugPrintSwitch.Debug(" Date you have entered is :"+Date+" which is invalid date, Exiting System");
                                      System.exit(1);
                        }
                        if(Month <1 || Month > 12)
                        {
                                	  DebugPrintSwitch.Debug(" Month you have entered is :"+Month+" which is invalid Month, Exiting System");
                                	  System.exit(1);
                        }

        }
}
