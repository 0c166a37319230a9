/*
 * Returns the opposite of the given flag, so true gives false and false gives true.
 */
package coms.perfcap.pawz.rt_report;

public class ChangeBoolean
{
        public static boolean changeBoolean(boolean Flag)
        {
                boolean FLAG= false;

                if( Flag==true )
                {
                        FLAG=false;
                }
                else if (Flag==false)
                 {
                         FLAG=true;
                 }

                return FLAG;
        }
}
