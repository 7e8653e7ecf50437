/*
 * Wraps android.util.Log behind the constant flag log. Every method forwards its tag and message
 * to the matching platform call only when log is true, and otherwise does nothing.
 */
package at.cyvovio.util;

public class Log {
    
    
    /**
     * Being a compile-time constant false, this disables all output, including the Throwable
     * variant of e.
     */
    public static final boolean log = false;
    
    public static void v(final String tag, final String string ) {
        if( log ){
            android.util.Log.v( tag, string );
        } else {
            return; 
        }
    }
    
    public static void e(final String tag, final String string ) {
        if( log ){
            android.util.Log.e( tag, string );
        } else {
            return; 
        }
    }
    
    public static void d(final String tag, final String string ) {
        if( log ){
            android.util.Log.d( tag, string );
        } else {
            return; 
        }
    }
    
    public static void i(final String tag, final String string ) {
        if( log ){
            android.util.Log.i( tag, string );
        } else {
            return; 
        }
    }
    
    public static void w(final String tag, final String string ) {
        if( log ){
            android.util.Log.w( tag, string );
        } else {
            return; 
        }
    }

    public static void e(final String tag, final String string, final Throwable tr ) {
        if( log ){
            android.util.Log.e( tag, string, tr );
        }
    }
}
