/*
 * Once installed with init, every uncaught exception in the process is handled here. On a crash a
 * background thread runs CrashUploadTask, the stack traces are appended to a dated log file on
 * external storage, and the process is killed. The previous default handler is stored in init and
 * used only when the throwable is null. init must run first, since writeCrashLog reads the package
 * name from mContext.
 */
package sdk.pay;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayException implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	Context mContext;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance from the factory.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormat = new DateFormatFactory();
	
	PayException() {
	}
	
    /**
     * Returns the single instance kept by the InstanceHolder.
     */
    public static PayException getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public void init(Context context){
    	mContext=context;
    	// The earlier handler is saved before this one replaces it as the process-wide default.
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    	Thread.setDefaultUncaughtExceptionHandler(this);
    }
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// res is true exactly when ex is non-null, so the kill branch runs for every real
		// exception.
		boolean res = ex == null ? false : true;
		if(ex!=null){
			new Thread(new CrashUploadTask(this)).start();
			writeCrashLog(ex);
			res=true;
		}
		//自己处理了异常时手动结束进程
		if (!res && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Ends the process directly, since the handler has taken over the crash and no later
            // handler is called for it.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
		
	}
	
	private void writeCrashLog(Throwable ex) {

        String saveFilePath = null;

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Walks the cause chain, printing each throwable's stack trace into the same buffer.
        Throwable cause = ex;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        String errorResult = result.toString();

        String fileName = "crash_" + dateFormat.get().format(new Date()) + ".log";

        // Nothing is written unless external storage is mounted; the log then goes to a folder
        // named after the package.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            saveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + mContext.getPackageName();
            PayLogUtil.log("canWrite = " + Environment.getExternalStorageDirectory().canWrite());

            File file = new File(saveFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, fileName);

            FileWriter writer = null;
            try {
                // Appends, so a second crash in the same file name adds to it rather than
                // overwriting it.
                writer = new FileWriter(file, true);
                writer.write(errorResult);
            } catch (IOException e) {
                // A write failure is dropped without logging; finally still closes the writer.
                return;
            } finally {
                StreamUtil.closeQuietly(writer);
            }
        }

    }

}
