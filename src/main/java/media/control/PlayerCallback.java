/*
 * Android binder-style callback interface that takes a listener and receives argument-less change
 * notifications.
 */
package media.control;

import android.os.IInterface;

public interface PlayerCallback extends IInterface
{
   void attachListener (IInterface listener);
   void notifyChanged  (                   );
}
