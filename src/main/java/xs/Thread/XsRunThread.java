/*
 * Runs one IXsRunThread job on a new thread that starts as soon as the object is constructed, then
 * reports back on the constructing thread. A null result skips OnDone. An exception calls OnError
 * on the worker thread instead.
 */
package xs.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class XsRunThread {
	private IXsRunThread itd;
	
	public HttpThread thread;
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so that thread must have
	 * one; OnDone runs there.
	 */
	private Handler handler = new Handler() {  
	        
	        @Override
	        public void handleMessage(Message m) {  
	            itd.OnDone(m.what, m.getData());
	        }  
	    };  
	
	 private class HttpThread extends Thread{

	    	private Handler handle = null;  
	    	private Bundle ret;
	    	private Bundle bData;
	    	private int whatC;
	    	
	    	public HttpThread(Handler hander,Bundle bdata, int what){
	    		this.handle = hander;
	    		bData = bdata;  
	    		whatC = what;
	    	}
	    	
	    	@Override
	    	public void run() {
	    		super.run();
	    		try{      
	    			itd.OnBeforeExecute();
	    			ret = itd.OnExecute(bData,whatC);
	    			itd.OnAfterExecute();
		    		// The returned Bundle and the job code travel in the Message, and
		    		// handleMessage passes them to OnDone.
		    		if(ret != null){
		    			Message message = handle.obtainMessage();
		    			message.what = whatC;
		    			message.setData(ret);
		    			handle.sendMessage(message);
		    		}
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    			itd.OnError(ex);
	    		}
	    	 } 
	    }
	
	public XsRunThread(IXsRunThread value,Bundle bdata, int what)
	{		 
		itd = value;
		thread = new HttpThread(handler,bdata, what);
		thread.start();
	}
}
