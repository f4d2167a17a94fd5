/*
 * Adapts an Android BluetoothSocket to the stream transport, fetching its streams lazily and
 * caching them in the base class fields. Because setTimeout does nothing here, receive first polls
 * for available data with waitForData and then delegates to the shared framing in the base class.
 * Accepting connections and checking for pending data throw instead of running.
 */
package fr.pcsoft.wdjava.socket;

import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class BluetoothSocketTransport extends BaseSocketTransport
{
   private BluetoothSocket socket = null;

   public BluetoothSocketTransport(BluetoothSocket socket)
   {
      this.socket = socket;
   }

   /**
    * Connects to the given address and service through BluetoothHelper.
    */
   public BluetoothSocketTransport(String address, String service, int attempts)
         throws BluetoothException, IOException
   {
      this.socket = BluetoothHelper.getInstance().connect(address, service);
   }

   @Override
   public TcpSocketTransport accept() throws IOException
   {
      throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
   }

   @Override
   public boolean isDataReady(int timeout) throws IOException
   {
      throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
   }

   /**
    * Returns true whatever the socket state.
    */
   @Override
   public boolean isConnected() throws IOException
   {
      return true;
   }

   /**
    * Closes the cached streams first, then the socket itself.
    */
   @Override
   public synchronized void close() throws IOException
   {
      super.close();
      if (this.socket != null)
      {
         this.socket.close();
      }
   }

   @Override
   public void setTimeout(int timeout) throws SocketException
   {
   }

   @Override
   public InputStream getInputStream() throws IOException
   {
      if (this.inputStream == null && this.socket != null)
      {
         this.inputStream = this.socket.getInputStream();
      }
      return this.inputStream;
   }

   /**
    * A timeout of 0 skips the wait, so the read that follows blocks until data arrives.
    */
   @Override
   public byte[] receive(int timeout, int count) throws IOException
   {
      if (!this.isOpen())
      {
         throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
      }

      if (timeout > 0)
      {
         waitForData(this.getInputStream(), timeout);
      }

      return super.receive(timeout, count);
   }

   /**
    * Bluetooth sockets have no read timeout: poll until data arrives or the delay expires.
    */
   static void waitForData(InputStream inputStream, int timeout) throws IOException
   {
      long startTimeMs = System.currentTimeMillis();
      boolean exit = false;
      // Polls available() in steps of at most 50 ms. With timeout 120 it checks about every 50 ms
      // and throws SocketTimeoutException once more than 120 ms pass with nothing to read.
      // Interrupts are swallowed, so polling goes on.
      while (inputStream.available() == 0)
      {
         exit = System.currentTimeMillis() - startTimeMs > timeout;
         if (exit)
         {
            break;
         }
         try
         {
            Thread.sleep(Math.min(50, timeout));
         }
         catch (InterruptedException ignored)
         {
         }
      }

      if (exit)
      {
         throw new SocketTimeoutException(WDMessages.getMessage("#ERR_TIMEOUT"));
      }
   }

   @Override
   public int getPort()
   {
      return 0;
   }

   @Override
   public OutputStream getOutputStream() throws IOException
   {
      if (this.outputStream == null && this.socket != null)
      {
         this.outputStream = this.socket.getOutputStream();
      }
      return this.outputStream;
   }

   @Override
   public boolean isOpen() throws IOException
   {
      return this.socket != null;
   }

   @Override
   public String getRemoteAddress()
   {
      // Gives the remote device's hardware address, or "0" when there is no socket.
      return this.socket != null ? this.socket.getRemoteDevice().getAddress() : "0";
   }
}
