/*
 * Parses one Mach-O image header and its load-command table from a ByteStack. parseMachOBinary
 * picks the byte order from the fat architecture entry, if there is one. MachOBinary.read
 * registers the image in ParserState before reading, so that load commands such as the code
 * signature can record positions against it. Each command is read by a type-specific LoadCommand
 * subclass, and the stream is then moved to the next command using the declared size.
 */
package utils.buildtools.osx.signer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.buildtools.common.signing.Common;
import utils.buildtools.osx.Verbose;
import utils.stream.ByteStack;

public class MachOParser
{
  public static class MachOBinary
  {
      public static final int MAGIC_32 = 0xFEEDFACE;

      public static final int MAGIC_64 = 0xFEEDFACF;

      /**
       * Static, so each constructor call sets the byte order for all instances; read must run
       * after its own constructor and before another one runs.
       */
      static boolean isLittleEndian = true;

      boolean is64Bit = false;
      
      long magic;
      
      long cpuType;
      
      long cpuSubType;
      
      long fileType;
      
      long nCommands;
      
      long flags;
      
      long sizeOfCommands;
      
      LoadCommand[] commands;
      
      public MachOBinary( boolean isPPC ) {
      	if (isPPC)
      		isLittleEndian = false;
      	else
          isLittleEndian = true;
      }
      
      public void read( ByteStack bs, ParserState state ) throws IOException {
          bs.setBigEndian( !isLittleEndian );
          // This must happen before any command is read, because LCCodeSignature uses the current
          // state's start offset.
          state.addMachOBinaryState( bs.getCurrentOffset() );
          magic = bs.popNextUINT32();
          if (magic == MAGIC_32)
              is64Bit = false;
          else if (magic == MAGIC_64)
              is64Bit = true;
          else
              throw new IOException( "This is not a MachO binary: " + Long.toHexString( magic ) );
          cpuType = bs.popNextUINT32();
          cpuSubType = bs.popNextUINT32();
          fileType = bs.popNextUINT32();
          nCommands = bs.popNextUINT32();
          sizeOfCommands = bs.popNextUINT32();
          flags = bs.popNextUINT32();
          // 64-bit headers carry an extra reserved word
          if (is64Bit)
              bs.popNextUINT32();
          // Each command takes at least 8 bytes, so the table size bounds the count, e.g. a
          // sizeOfCommands of 72 allows at most 9 commands.
          if (nCommands > sizeOfCommands / 8)
              throw new IOException( "Invalid load command count: " + nCommands );
          List commandList = new ArrayList();
          for (long i = 0; i < nCommands; i++) {
              long commandOffset = bs.getCurrentOffset();
              // Peeks rather than pops, so the chosen command's own read still sees the type word.
              int lcType = (int)bs.peekNextUINT32();
              LoadCommand command;
              switch (lcType) {
              	case LoadCommand.LC_CODE_SIGNATURE : 
              		command = new LoadCommand.LCCodeSignature();
                  break;
                case LoadCommand.LC_SEGMENT :
                    command = new LoadCommand.LCSegment( false );
                    break;
                case LoadCommand.LC_SEGMENT_64 :
                    command = new LoadCommand.LCSegment( true );
                    break;
                default :
                    command = new LoadCommand();
              }
              command.read( bs, state );
              // A size under 8 would place the next command inside this header, and a size of 0
              // would re-read the same command on every iteration.
              if (command.commandSize < 8)
                  throw new IOException( "Invalid load command size: " + command.commandSize );
              commandList.add( command );
              // Skipping by commandSize from the saved start passes over body bytes that no
              // subclass read, such as those of command types without a subclass.
              bs.skipToAddress( commandOffset + command.commandSize );
          }
          commands = (LoadCommand[])commandList.toArray( new LoadCommand[ commandList.size() ] );
      }
      
      public String toString() {
          StringBuffer buffer = new StringBuffer();
          buffer.append( "[MachOBinary" ).append( is64Bit ? "64] " : "] " ).append( "magic = 0x" ).append( Common.toHex( magic, 4 ) )
                  .append( "\n" );
          buffer.append( "[MachOBinary" ).append( is64Bit ? "64] " : "] " ).append( "cpuType = 0x" ).append( Common.toHex( cpuType, 4 ) )
                  .append( "\n" );
          buffer.append( "[MachOBinary" ).append( is64Bit ? "64] " : "] " ).append( "cpuSubType = 0x" ).append(
                  Common.toHex( cpuSubType, 4 ) ).append( "\n" );
          buffer.append( "[MachOBinary" ).append( is64Bit ? "64] " : "] " ).append( "fileType = " ).append( fileType ).append( "\n" );
          buffer.append( "[MachOBinary" ).append( is64Bit ? "64] " : "] " ).append( "nCommands = " ).append( nCommands ).append( "\n" );
          buffer.append( "[MachOBinary" ).append( is64Bit ? "64] " : "] " ).append( "sizeOfCommands = " ).append( sizeOfCommands ).append(
                  "\n" );
          buffer.append( "[MachOBinary" ).append( is64Bit ? "64] " : "] " ).append( "flags = 0x" ).append( Common.toHex( flags, 4 ) );
          // commands is set only by read, so a verbose toString needs read to have completed.
          if (Verbose.VERBOSE) {
              for (int i = 0; i < commands.length; i++) {
                  buffer.append( "\n" ).append( commands[i] );
              }
          }
          return buffer.toString();
      }
  };
  
  public static MachOParser.MachOBinary parseMachOBinary( ByteStack bs, FatParser.FatArchitecture arch, ParserState state ) throws IOException {
  	boolean isPPC = false;
  	if (arch != null) {
  		// A low byte of 0x12 in cpuType selects big-endian; without an arch entry the image is
  		// read little-endian.
  		if ((arch.cpuType & 0xFF) == 0x12) {
  			isPPC = true;
  		}
  	}
  	
  	MachOBinary binary = new MachOBinary( isPPC );
  	binary.read( bs, state );
  	return binary;
  }
}
