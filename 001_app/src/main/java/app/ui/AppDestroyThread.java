/*
 * Calls destroyApp(true) on the shared MIDlet off the calling thread and swallows any Throwable.
 */
package app.ui;

final class AppDestroyThread extends Thread {
    public final void run(){
        try{
            Shell.midlet.destroyApp(true);
        }catch(final Throwable e){
        }        
    }
}
