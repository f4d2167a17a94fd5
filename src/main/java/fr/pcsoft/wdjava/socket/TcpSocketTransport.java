/*
 * Backs the stream transport with a java.net.Socket, either connected here to an address and port
 * or wrapped from an already connected socket. Streams are fetched lazily and cached in the base
 * class fields, and receive timeouts map to SO_TIMEOUT.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class TcpSocketTransport extends BaseSocketTransport
{
   private Socket socket = null;

   public TcpSocketTransport(int port, String address, int timeout) throws IOException
   {
      // An empty address is replaced by the wildcard 0.0.0.0.
      if (address.equals(""))
      {
         address = "0.0.0.0";
      }

      this.socket = new Socket();
      // These options come from flags on SocketManager and must be set before connect. The connect
      // timeout is in milliseconds, and 0 waits without limit.
      this.socket.setReuseAddress(SocketManager.reuseAddress);
      this.socket.setTcpNoDelay(SocketManager.enabled);
      InetSocketAddress endpoint = new InetSocketAddress(address, port);
      this.socket.connect(endpoint, timeout);
   }

   public TcpSocketTransport(Socket socket)
   {
      this.socket = socket;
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

   @Override
   public boolean isConnected() throws IOException
   {
      return true;
   }

   @Override
   public synchronized void close() throws IOException
   {
      super.close();
      if (this.socket != null)
      {
         this.socket.close();
      }
   }

   /**
    * Maps to SO_TIMEOUT in milliseconds; 0 makes reads block without limit, which is what
    * BaseSocketTransport.receive restores afterwards.
    */
   @Override
   public void setTimeout(int timeout) throws SocketException
   {
      if (this.socket != null)
      {
         this.socket.setSoTimeout(timeout);
      }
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

   @Override
   public int getPort()
   {
      // Returns -1 when there is no socket.
      return this.socket != null ? this.socket.getPort() : -1;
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
      return this.socket != null ? this.socket.getInetAddress().getHostAddress() : "0";
   }

   /**
    * Drops the socket reference without closing it, so close must come first.
    */
   @Override
   public void release()
   {
      super.release();
      this.socket = null;
   }
}
