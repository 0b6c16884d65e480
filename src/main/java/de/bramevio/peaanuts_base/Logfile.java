/*
 * Writes diagnostic text and number tables to a log file under the user's home directory. The file
 * is opened lazily: each public writer calls checklog, which opens it on first use if output is
 * active. isinit holds the open state. Once writing or opening fails, checklog and
 * checked_write_string skip all further output. closelogfile resets the state, so a later write
 * opens the file again.
 */
package de.bramevio.peaanuts_base;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Logfile
{
	/**
	 * progtype 0 selects peaanuts.log and 1 selects postnuts.log; any other value leaves
	 * ourlogfilepath null. No file is touched until the first write.
	 */
	public Logfile(int progtype, boolean loa)
	{		
		ourlogpath=Paths.get(System.getProperty("user.home"),"FireCapture");
		if(progtype==0)
		{
			ourlogfilepath=Paths.get(System.getProperty("user.home"),"FireCapture","peaanuts.log");
		}
		else
		{ if(progtype==1)
			{
			ourlogfilepath=Paths.get(System.getProperty("user.home"),"FireCapture","postnuts.log");
			}
		}
		outputactive=loa;
	}
	
	/**
	 * Returns true only if the writer is open or was just opened. With output inactive it returns
	 * false and leaves isinit at 0.
	 */
	private boolean checklog()
	{
		if(isinit<0){return false;}
		if(isinit==0)
		{
			if(outputactive)
			{
				openlogfile();
				if(isinit<0){return false;}	
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Flushes after each string, so every write_log line reaches the file at once.
	 */
	private void checked_write_string(String txt)
	{
		if(isinit<0){return;}
		try
		{
			ourwriter.write(txt);
			ourwriter.flush();
		} catch (IOException x) 
		{
			System.err.format("IOException: %s%n", x);
			isinit=-1;
		}		
	}
	
	public void write_log(String txt)
	{
		if(checklog()==false){return;}
		checked_write_string(txt);
	}
	
	/**
	 * Writes ar as ht rows of wd values in row-major order with two decimals. It does not flush,
	 * so the text reaches the file at a later flush or close.
	 */
	public void write_floatarray(float[] ar, int wd, int ht)
	{
		if(checklog()==false){return;}
		int i,j,p;
		p=0;
        for(j=0;j<ht;j++)
        {
        	for(i=0;i<wd;i++)
        	{
        		p=(j*wd)+i;
        		try 
				{
					ourwriter.write(String.format("%.2f ",ar[p]));
				} catch (IOException x) 
				{
					System.err.format("IOException: %s%n", x);
					isinit=-1;
				}
        	}
    		try 
			{
				ourwriter.write(String.format("\n"));
			} catch (IOException x)
			{
				System.err.format("IOException: %s%n", x);
				isinit=-1;
			}
        }        
	}
	
	/**
	 * Reads component posx of pixels stored three values apart. For example, wd=100, js=2, i=5 and
	 * posx=1 give 3*205+1=616.
	 */
	public void write_u_line(float[] ar, int posx, int wd, int js, int npix)
	{
		if(checklog()==false){return;}
		int p_u,i;
		for(i=0;i<npix;i++)
		{
			p_u=(3*((js*wd)+i))+posx;
			try 
			{
				ourwriter.write(String.format("%.1f ",ar[p_u]));
			} catch (IOException x) 
			{
				System.err.format("IOException: %s%n", x);
				isinit=-1;
			}

		}
		
		try 
		{
			ourwriter.write(String.format("\n"));
		} catch (IOException x)
		{
			System.err.format("IOException: %s%n", x);
			isinit=-1;
		}
		
		
	}
	
    /**
     * Reads col and rol with a stride of four and prints the first two entries of each group. It
     * prints one line per index up to ht, after a header line.
     */
    public void loginterleavedoutline(int[] col, int[] rol, int ht)
    {
		if(checklog()==false){return;}
    	
		try
		{
			int i,i2;
			
			if(rol!=null)
			{
				ourwriter.write(String.format("c r  c r \n"));
					for(i=0;i<ht;i++)
				{
						i2=4*i;
					ourwriter.write(String.format("%d %d %d %d\n",col[i2],rol[i2],col[i2+1],rol[i2+1]));
				}
			}
			else
			{
				ourwriter.write(String.format("r  r \n"));
				for(i=0;i<ht;i++)
				{
						i2=4*i;
					ourwriter.write(String.format("%d %d\n",col[i2],col[i2+1]));
				}
			}
		}
		catch (IOException x) 
		{
			System.err.format("IOException: %s%n", x);
		}
			
		return;
    }		
	
	/**
	 * Files.createDirectory creates only the FireCapture folder itself, not missing parent
	 * directories.
	 */
	private void openlogfile()
	{
		Charset charset = Charset.forName("US-ASCII");
		if(Files.notExists(ourlogpath)==true)
		{
			try 
			{
				Files.createDirectory(ourlogpath);
			} catch (IOException x) 
			{
				System.err.format("IOException: %s%n", x);
				isinit=-1;
				return;
			}
		}
	    try 
	    {
	      // With the default open options, newBufferedWriter creates the file or truncates an
	      // existing one, so each reopen after closelogfile starts the log empty.
	      ourwriter = Files.newBufferedWriter(ourlogfilepath, charset);	      
	      isinit=1;
	    } 
	    catch (IOException x) 
	    {
	      System.err.format("IOException: %s%n", x);
				isinit=-1;
	    }
	}
	
	public void closelogfile()
	{
		if(ourwriter!=null)
		{
			try 
			{
				ourwriter.close();
				isinit=0;
			} catch ( IOException x) 
			{
				System.err.format("IOException: %s%n", x);
			}
		}
	}
	
	int isinit=0;          // 0: not opened, 1: open, -1: failed
	boolean outputactive=false;
	Path ourlogpath=null;
	Path ourlogfilepath=null;
	
	BufferedWriter ourwriter=null;
	
}
