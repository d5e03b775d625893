/*
 * Turns drops on a component into calls to a file listener, a text listener, or both.
 * addDragAndDropToComponent registers the handler as the component's drop target; drop passes the
 * event to addListFromDrop and then reports the drop as complete. addListFromDrop walks the
 * offered data flavors, giving a Java file list to the file listener and text to the text
 * listener, and falls back to a text/uri-list conversion when no file list was handled.
 */
package utils.swing.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.Reader;
import java.net.URI;
import java.util.List;

public class DragAndDropHandler implements DropTargetListener{
	
	/**
	 * Either listener may be null, depending on the constructor used; flavors for a null listener
	 * are skipped.
	 */
	FileDropListener fdrop;
	TextDropListener tdrop;
	
	public DragAndDropHandler(FileDropListener fileListener){
		
		this.fdrop=fileListener;
	}
	
	public DragAndDropHandler(TextDropListener textListener){
		
		this.tdrop=textListener;
	}

	public DragAndDropHandler(FileDropListener fileListener, TextDropListener textListener){
		
		this.fdrop=fileListener;
		this.tdrop=textListener;
	}

	public void addDragAndDropToComponent(Component c){
		new DropTarget(c, this);
	}
	
	
	

	
	private void addListFromDrop(DropTargetDropEvent dtde) {
		
		
		boolean fdropped=false;
		boolean tdropped=false;
		
		
		DataFlavor[] flavors = dtde.getCurrentDataFlavors();
		for (int i = 0; i < flavors.length; i++) {

			
			// The fdropped and tdropped flags make each listener fire at most once per drop, even
			// when several matching flavors are offered.
			if ( fdrop!=null && !fdropped && flavors[i].isFlavorJavaFileListType()) {

				fdropped = true;

				Transferable transferable = dtde.getTransferable();
				try {
					// Accepts with LINK if the source allows it, otherwise COPY, otherwise NONE.
					if ((dtde.getSourceActions() & DnDConstants.ACTION_LINK) > 0) {
						dtde.acceptDrop(DnDConstants.ACTION_LINK);
					} else if ((dtde.getSourceActions() & DnDConstants.ACTION_COPY) > 0) {
						dtde.acceptDrop(DnDConstants.ACTION_COPY);
					} else {
						dtde.acceptDrop(DnDConstants.ACTION_NONE);
					}

					List fileList = (List) transferable.getTransferData(flavors[i]);
					
					File[] files=new File[fileList.size()];
					
					fileList.toArray(files);
					
					this.fdrop.filesDropped(files);
					
					
				} catch (Exception e) {

					e.printStackTrace();
				}
				
			} else 
				if ( tdrop!=null && !tdropped && flavors[i].isFlavorTextType()) {

						tdropped=true;

					Transferable transferable = dtde.getTransferable();
					try {
						if ((dtde.getSourceActions() & DnDConstants.ACTION_LINK) > 0) {
							dtde.acceptDrop(DnDConstants.ACTION_LINK);
						} else if ((dtde.getSourceActions() & DnDConstants.ACTION_COPY) > 0) {
							dtde.acceptDrop(DnDConstants.ACTION_COPY);
						} else {
							dtde.acceptDrop(DnDConstants.ACTION_NONE);
						}

						// Reader-backed text flavors are read one character at a time until end of
						// stream; other text flavors are delivered only when the data is a String.
						if (flavors[i].isRepresentationClassReader()){
							
							Reader reader=flavors[i].getReaderForText(transferable);
							StringBuilder text=new StringBuilder();
							
							int ch=reader.read();
							while (ch!=-1){
								text.append((char)ch);
								ch=reader.read();
							}
							reader.close();
							
							tdrop.textDropped(text.toString());
							
						}
						else {
							Object data=transferable.getTransferData(flavors[i]);
							if (data instanceof String){
								String s=(String)data;
								tdrop.textDropped(s);
							}
							else
								System.out.println("Failed drop: "+data.getClass());
						}
						
					} catch (Exception e) {


						e.printStackTrace();
					}

				
			}
		}
		
		// Runs only when a file listener exists and no Java file-list flavor was handled, asking
		// for the data as a newline-separated URI list.
		if (fdrop!=null && !fdropped){
			
			try{
				DataFlavor flavour=new DataFlavor("text/uri-list;class=java.lang.String");
	
				fdropped=true;				

				Transferable transferable = dtde.getTransferable();
					if ((dtde.getSourceActions() & DnDConstants.ACTION_LINK) > 0) {
						dtde.acceptDrop(DnDConstants.ACTION_LINK);
					} else if ((dtde.getSourceActions() & DnDConstants.ACTION_COPY) > 0) {
						dtde.acceptDrop(DnDConstants.ACTION_COPY);
					} else {
						dtde.acceptDrop(DnDConstants.ACTION_NONE);
					}

					
					String data=(String)transferable.getTransferData(flavour);
					
					
					// Each line is trimmed, which also strips a trailing carriage return, then
					// parsed as a URI and turned into a File, so two lines with CRLF endings give
					// two files. A line that is not an absolute file URI throws, and the exception
					// is printed instead of calling the listener.
					String[] uris=data.split("\n");
					
					File[] files=new File[uris.length];
					for (int i=0;i<uris.length;i++)
					   files[i]=new File(new URI(uris[i].trim()));
					
					
					this.fdrop.filesDropped(files);
					
					return;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

	
	
	
	
	public void dragEnter(DropTargetDragEvent dtde) {
		
        
	}

	
	
	public void dragExit(DropTargetEvent dte) {
		
        
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}
	
	/**
	 * Every outcome, including any thrown exception or error, ends with dropComplete(true).
	 */
	public void drop(DropTargetDropEvent dtde){
		
        try {
        	
        	
            addListFromDrop(dtde);
            
            dtde.dropComplete(true);
        }
        catch (ClassCastException e) {
            dtde.dropComplete(true);
        }
        catch (NullPointerException e) {
        	dtde.dropComplete(true);
        }
        catch (Throwable t){
        	dtde.dropComplete(true);
        }
        
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		
	}
}
