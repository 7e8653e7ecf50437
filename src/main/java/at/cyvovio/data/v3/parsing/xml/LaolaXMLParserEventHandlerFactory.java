package at.cyvovio.data.v3.parsing.xml;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.v3.LaolaParserEventHandlerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * the factory to create an {@link LaolaXMLParserEventHandler}.
 * the constructor of the to be instantiated {@link LaolaXMLParserEventHandler} 
 * should have the signature {@link Context}, {@link String}, {@link Bundle};
 * otherwise {@link Context}, {@link String} is used.
 *
 */
public class LaolaXMLParserEventHandlerFactory extends LaolaParserEventHandlerFactory{
  
  /**
   * creates an {@link LaolaXMLParserEventHandler} from it's class name, if it can be found.
   * @param ctx - the application or activity context
   * @param handlerName - the full qualified class name
   * @param url - indentifier
   * 
   * @return a {@link LaolaXMLParserEventHandler} or null
   */
  public static LaolaXMLParserEventHandler newInstance(Context ctx, String handlerName, String url, Bundle extras){
    
    // A null or empty class name returns null without any reflection.
    if(handlerName != null && !handlerName.equals("")){
      Class<? extends LaolaXMLParserEventHandler> handlerClass = null;
      try {
        // asSubclass throws ClassCastException when the class is not a LaolaXMLParserEventHandler.
        // That exception is not caught here and reaches the caller.
        handlerClass = Class.forName(handlerName).asSubclass(LaolaXMLParserEventHandler.class);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      
      if(handlerClass != null){
        try {
            // The (Context, String, Bundle) constructor is preferred. The two-argument one is
            // tried only when this lookup yields null.
            Constructor<?> constr = obtainConstructor(handlerClass, Context.class, String.class, Bundle.class);
            if(constr != null){
              return (LaolaXMLParserEventHandler) constr.newInstance(ctx, url, extras);
            }else{
              constr         = obtainConstructor(handlerClass, Context.class, String.class);
              return (LaolaXMLParserEventHandler) constr.newInstance(ctx, url);
            }
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }      
      }
    }
    return null;
  }
}
