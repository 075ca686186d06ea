/*
 * Pulls raw 4-byte-per-pixel frames, each with a delay, over a local socket, one request per
 * readFrame call. Each call sends a request int and expects a zero status. It then reads a delay
 * and exactly width*height*4 pixel bytes into one reused buffer, and copies them into either the
 * caller's bitmap or a new ARGB_8888 bitmap.
 */
package controlfile;

import android.graphics.Bitmap;
import android.net.LocalSocket;

import com.jalnolin.clean.util.Logger;
import com.manager.fs.impl.local.LocalFileOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class FrameReader {
	public static class Frame {
		public Bitmap bitmap;
		public int delay;
	}
	private LocalSocket socket = null;

	public String label=null;
	public int width=0;
	public int height=0;
	public int stride=0;
	private byte[] buffer = null;
	/**
	 * The pixel buffer is sized once at 4 bytes per pixel (320x240 gives 307200 bytes), so every
	 * frame must carry exactly that many bytes.
	 */
	public FrameReader(LocalSocket skt, int imageWidth, int imageHeight) {
		socket = skt;
		width = imageWidth;
		height = imageHeight;
		buffer = new byte[width * height * 4];
	}
	
	public Frame readFrame(Bitmap frame){
		InputStream in = null;
		OutputStream out = null;
		boolean frameReturned = false;
		int ret;
		try {
			in = socket.getInputStream();
			out = socket.getOutputStream();
			// Each frame is requested by sending 0xff; the peer answers with a status int, where
			// anything but 0 aborts the read and closes the socket.
			LocalFileOps.writeInt(out, 0xff);
			ret = LocalFileOps.readInt(in);			
			if(ret != 0){
				Logger.e("EEE", "get response failed:"+ret);
				return null;
			}
			
			Frame frm = new Frame();
			// delay in milliseconds, 100 when none is given
			frm.delay = LocalFileOps.readInt(in) * 10;
			if (frm.delay == 0) {
				frm.delay = 100;
			}
			frm.bitmap=null;
			int offset = 0;
			int read = 0;
			// A single read may return fewer bytes than asked, so this loops until the buffer is
			// full. End of stream returns null and closes the socket.
			while(offset < buffer.length){
				read = in.read(buffer, offset, buffer.length - offset);
				if(read==-1){
					Logger.e("EEE", "read error");
					return null;
				}
				offset += read;
			}
			ByteBuffer bb = ByteBuffer.wrap(buffer);
			try{
				// Reusing the caller's bitmap avoids allocating one per frame. It must already
				// match the buffer's size and pixel layout.
				if(frame!=null){
					frame.copyPixelsFromBuffer(bb);
					frm.bitmap = frame;
				}else{
					frm.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					frm.bitmap.copyPixelsFromBuffer(bb);
				}

			}catch(Exception e){
				// A failed copy is only logged, so the frame is still returned; its bitmap may be
				// null or left unfilled.
				e.printStackTrace();
			}
			frameReturned = true;
			return frm;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// the socket stays open after a frame was read, so further frames can follow
			if (!frameReturned) {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Drops the pixel buffer as well, so readFrame is not to be called afterwards.
	 */
	public void close() {
		try {
			socket.close();
		} catch (Exception e) {
			
		}
		buffer = null;
	}
}
