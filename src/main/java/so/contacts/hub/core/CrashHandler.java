/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the handler that
 * was there before. On a crash it appends a report with a timestamp, the stack trace and the cause
 * chain to contactshub/pt_exception.txt on external storage. It then hands the exception on to the
 * earlier handler. printStackTrace builds the text, and printStackTraceAsCause walks the causes
 * recursively, trimming the trailing frames each cause shares with the trace that wraps it.
 * Nothing is captured until init runs.
 */
package so.contacts.hub.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 捕获系统异常，将异常信息保存到pt_exception.txt文件
 * */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

	public static final String TAG = "CrashHandler";
	
	/**
	 * Handler that was installed before init, or null if there was none; crashes are passed on to
	 * it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;		//系统默认的UncaughtException处理类 
	private static CrashHandler INSTANCE = new CrashHandler();		//CrashHandler实例
	       
	private CrashHandler() {}
	/**获取CrashHandler实例*/
	public static CrashHandler getInstance() {  
		return INSTANCE;  
	}  

	/** 
	 * 初始化 
	 */  
	public void init (Context ctx) {  
		// The previous handler is read before this one is installed, so the existing chain is
		// kept.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        boolean isHandled = handleException(ex);
        // handleException returns false for any non-null exception, so the earlier handler still
        // receives every real crash after the report is written.
        if (!isHandled && mDefaultHandler != null) {

            mDefaultHandler.uncaughtException(thread, ex);
        } 
	}

    /**
     * 将异常信息追加写入SD卡上的contactshub/pt_exception.txt
     * 
     * @param ex
     * @return true:异常为null;否则写入文件后返回false,交由系统默认处理类继续处理.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return true;
        }
        
        // Missing parent folders are created on first use.
        File fd = new File(Environment.getExternalStorageDirectory()+"/contactshub");
		if (!fd.exists()) {
			fd.mkdirs();
		}
		File ff = new File(fd, "pt_exception.txt");
        if (!ff.exists()) {
        	try {
				ff.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		
		FileOutputStream fos;
		try {
			// The true flag opens the file in append mode, so each crash adds a report instead of
			// overwriting earlier ones.
			fos = new FileOutputStream(ff, true);
			
			StringBuffer sbuff = new StringBuffer();
			sbuff.append("\r\n报错日期:");
			sbuff.append(new Date(System.currentTimeMillis()).toLocaleString()+"\r\n");
			printStackTrace(sbuff,ex);
			// getBytes() encodes with the platform default charset.
			fos.write(sbuff.toString().getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
    
    /**
     * 将异常及其cause链的堆栈信息追加到buff
     * 
     * @param buff
     * @param throwable
     */
	public void printStackTrace(StringBuffer buff, Throwable throwable) {
		if (buff == null) {
			buff = new StringBuffer();
		}
		StackTraceElement[] elements = throwable.getStackTrace();
		// Locking on buff keeps other writers to the same buffer from interleaving with this
		// trace.
		synchronized (buff) {
			buff.append(throwable.toString() + "\r\n");
			for (int i = 0; i < elements.length; i++) {
				buff.append(" at " + elements[i] + "\r\n");
			}
			Throwable cause = throwable.getCause();
			if (cause != null) {
				printStackTraceAsCause(buff, cause, elements);
			}
		}
	}

	/**
	 * 输出cause的堆栈信息,省略与上层堆栈相同的末尾帧
	 * 
	 * @param buff
	 * @param throwable
	 * @param causedTrace
	 */
	private void printStackTraceAsCause(StringBuffer buff,
			Throwable throwable, StackTraceElement[] causedTrace) {
		if (buff == null) {
			buff = new StringBuffer();
		}
		StackTraceElement[] elements = throwable.getStackTrace();
		// Worked example: if a cause has 5 frames, the enclosing trace has 7, and their last 3
		// frames match, m falls from 4 to 1. That gives framesInCommon = 5-1-1 = 3, so frames 0 to
		// 1 are printed, followed by "...3 more".
		int m = elements.length - 1, n = causedTrace.length - 1;
		while (m >= 0 && n >= 0 && elements[m].equals(causedTrace[n])) {
			m--;
			n--;
		}
		int framesInCommon = elements.length - 1 - m;
		buff.append("Caused by: ");
		buff.append(throwable + "\r\n");
		for (int i = 0; i <= m; i++) {
			buff.append(" at " + elements[i] + "\r\n");
		}
		if (framesInCommon != 0) {
			buff.append(" ..." + framesInCommon + " more \r\n");
		}
		Throwable cause = throwable.getCause();
		if (cause != null) {
			// This cause's full frame array becomes the trace the next cause is compared against.
			printStackTraceAsCause(buff, cause, elements);
		}
	}

}
