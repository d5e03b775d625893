/*
 * Parses and writes a container blob holding an index of typed sub-blobs. read takes the header
 * through Blob.read, then the count and each index entry. For each entry it jumps to the
 * sub-blob's offset, parses it as a code directory, requirements or CMS signature blob, and
 * returns to the index. serialise builds a fresh container from exactly those three blobs.
 */
package utils.buildtools.osx.signer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import utils.buildtools.osx.signer.blobs.CMSSignatureBlob;
import utils.buildtools.osx.signer.blobs.CodeDirectory;
import utils.buildtools.osx.signer.blobs.RequirementsBlob;
import utils.stream.ByteStack;

public class SuperBlob extends Blob
{
	protected static final int CSSLOT_REQUIREMENTS = 0x2;
	protected static final int CSSLOT_ENTITLEMENTS = 0x5;
	protected static final int CSSLOT_CODEDIRECTORY = 0x0;
	protected static final int CSSLOT_SIGNATURE = 0x10000;

	long count;	
	BlobIndex[] index;
	
	Blob[] parsedBlobs;
	
	public void read( ByteStack bs, ParserState state ) throws IOException {
		long startOfSuperBlob = bs.getCurrentOffset();
		super.read( bs, state );
		count = bs.popNextUINT32();
		// The count must fit its index in the bytes after the 8-byte header and the count word,
		// e.g. a length of 44 allows (44 - 12) / 8 = 4 entries.
		if (count > (length - SIZEOF - 4) / BlobIndex.SIZE)
			throw new IOException( "[SuperBlob] Invalid blob count " + count );
		index = new BlobIndex[ (int)count ];
		parsedBlobs = new Blob[ (int)count ];
		for (int i = 0; i < count; i++) {
			index[i] = new BlobIndex();
			index[i].read( bs );
			long currentPosition = bs.getCurrentOffset();
			// Index offsets are relative to the super blob's first byte, which was captured before
			// Blob.read moved the stream.
			bs.skipToAddress( startOfSuperBlob + index[i].offset );
			switch ((int)index[i].type) {
				case CSSLOT_CODEDIRECTORY: parsedBlobs[i] = new CodeDirectory(); break;
				case CSSLOT_REQUIREMENTS: parsedBlobs[i] = new RequirementsBlob(); break;
				// Entitlement slots and slot types not listed here fail the whole parse with
				// IOException.
				case CSSLOT_ENTITLEMENTS: throw new IOException( "Not done entitlements yet." );
				case CSSLOT_SIGNATURE: parsedBlobs[i] = new CMSSignatureBlob(); break;
				default: throw new IOException( "Unknown blob - " + index[i].type );
			}
			if (parsedBlobs[i] != null)
				parsedBlobs[i].read( bs, state );
			// Return to just after this index record, so the next iteration reads the following
			// entry.
			bs.skipToAddress( currentPosition );
		}
	}
	
	public void serialise( DataOutputStream dout, CodeDirectory cdBlob, RequirementsBlob reqBlob, CMSSignatureBlob cmsBlob ) throws IOException {
	  count = 3;
	  parsedBlobs = new Blob[] { cdBlob, reqBlob, cmsBlob };
	  // Sub-blobs are written to a separate buffer first, because the header's total length and
	  // the index offsets are known only after each blob's length has been added.
	  ByteArrayOutputStream bout = new ByteArrayOutputStream();
	  DataOutputStream dout2 = new DataOutputStream( bout );
	  // header (magic, length), count and three index entries
	  length = 3 * BlobIndex.SIZE + SIZEOF + 4;
    index = new BlobIndex[3];
    index[0] = new BlobIndex();
    index[0].type = CSSLOT_CODEDIRECTORY;
    // Each offset is the running length before that blob: the code directory always starts at 36,
    // and the requirements blob at 36 plus the code directory length. Each blob's length field
    // must match the bytes its serialise writes.
    index[0].offset = length;
    cdBlob.serialise( dout2 );
    length += cdBlob.length;
    index[1] = new BlobIndex();
    index[1].type = CSSLOT_REQUIREMENTS;
    index[1].offset = length;
    reqBlob.serialise( dout2 );
    length += reqBlob.length;
    index[2] = new BlobIndex();
    index[2].type = CSSLOT_SIGNATURE;
    index[2].offset = length;
    cmsBlob.serialise( dout2 );
    length += cmsBlob.length;
    magic = 0xfade0cc0;
    super.serialise( dout );
    dout.writeInt( (int)count );
    for (int i = 0; i < index.length; i++) {
      index[i].serialise( dout );
    }
    dout.write( bout.toByteArray() );
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append( super.toString() ).append( "\n" );
		buffer.append( "[SuperBlob] count = " ).append( count );
		for (int i = 0; i < count; i++) {
			buffer.append( "\n" ).append( "[SuperBlob] BlobIndex " ).append( i ).append( ": " );
			buffer.append( index[ i ].toString() );
		}
		for (int i = 0; i < count; i++) {
			buffer.append( "\n" ).append( parsedBlobs[i] );
		}
		return buffer.toString();
	}
	
	static class BlobIndex
	{
		public static final int SIZE = 8;
		long type;
		long offset;
		
		public void read( ByteStack bs ) throws IOException {
			type = bs.popNextUINT32();
			offset = bs.popNextUINT32();
		}
		
		public void serialise( DataOutputStream dout ) throws IOException {
		  dout.writeInt( (int)type );
		  dout.writeInt( (int)offset );
		}
		
		public String toString() {
			return "[BlobIndex] type=" + type + " offset=" + offset;
		} 
	}
}
