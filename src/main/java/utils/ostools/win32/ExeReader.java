/*
 * Reads a Windows PE executable field by field through ByteStack and prints each header, section
 * entry and resource. It can also rewrite the file in place, either the subsystem field (console
 * or windowed) or, through embedIcons, the largest PNG icon plus the pixel data of smaller bitmap
 * icons. embedIcons first runs scanExe in read mode to fill a ModifiedSettings with the
 * alignments, the PNG's offset and size, the .rsrc padding and the bitmap icon offsets. It then
 * copies the file with the PNG and paddings swapped, rescans the copy in write mode so
 * overwriteUINT32 updates sizes, RVAs and raw pointers, and finally writes pixels into the bitmap
 * placeholders. The instance flags read and alterAllSubsequentDataEntries are shared between
 * scanExe and the recursive resource walk in printIRDE, and both are reset at the start of each
 * scan.
 */
package utils.ostools.win32;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import utils.stream.ByteStack;
import utils.stream.StreamUtils;
import utils.string.HexData;

public class ExeReader
{
	/**
	 * Overwrites a bitmap icon's pixel array in place, starting at ico16Location, the offset just
	 * past its 40-byte DIB header. It writes iconSize*iconSize pixels of 4 bytes each and uses the
	 * width as both dimensions, so the image should be square, match the placeholder's width, and
	 * the placeholder should hold 32-bit pixels.
	 */
	private static void writeNewIcon(File targetFile, long ico16Location, BufferedImage bImage16)
			throws IOException
	{
		// An offset of zero means no bitmap of this width was found during the scan, so nothing is
		// written.
		if(ico16Location ==0){
			System.out.println("[Warning] No placeholder for icon size "+bImage16.getWidth()+" x "+bImage16.getHeight());
			return;
		}
		
		RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
		raf.seek(ico16Location);
		
		int iconSize = bImage16.getWidth();
		
		// Rows go from the bottom row up, the order in which a bottom-up DIB stores them.
		for(int y=iconSize-1; y>=0; y--){
			for(int x=0; x<iconSize; x++){
				int pixel = bImage16.getRGB(x, y);
				// The arithmetic shift can make alpha negative, but RandomAccessFile.write keeps
				// only the low 8 bits, so the stored byte is still the alpha value.
				int alpha = (pixel >> 24);
				int r = (pixel & 0xff0000) >> 16;
				int g = (pixel & 0xff00) >> 8;
				int b = (pixel & 0xff) ;
				
				// Bytes are stored blue, green, red, alpha, the byte order of a 32-bit DIB pixel.
				raf.write(b);
				raf.write(g);
				raf.write(r);
				raf.write(alpha);
			}
		}
		
		raf.close();
	}

	/**
	 * A non-null instance passed to scanExe makes it rewrite the subsystem field and stop parsing
	 * there.
	 */
	static class WinSubsystemSettings
	{
		public boolean useConsole = false;
	}

	/**
	 * Holds what the read scan gathers (alignments, offsets, old sizes) and the size deltas
	 * derived from them. The copy loop in embedIcons and the later write scan both use these
	 * values.
	 */
	static class ModifiedSettings
	{
		public long newImageSize, oldImageSize;

		public long oldSectionPadding, newSectionPadding;
		/**
		 * Absolute file offsets. Zero means the item was never seen. versionEnd is overwritten for
		 * every data entry visited, so it ends as the end of the last resource data block walked.
		 */
		public long ico16Location, ico24Location, ico32Location, ico48Location, png256Location, versionEnd;
		
		public long getTotalFileSizeIncrease(){
			return getSectionSizeIncrease();
		}

		/**
		 * Once calculatePaddings has run, this total is always a multiple of fileAlignment, which
		 * keeps raw section pointers aligned when it is added to them.
		 */
		public long getSectionSizeIncrease()
		{
			return getSectionDataIncrease() + getSectionPaddingIncrease();
		}

		public long getSectionDataIncrease()
		{
			return getImageDataIncrease() + getImagePaddingIncrease();
		}
		public long getSectionPaddingIncrease(){
			 return newSectionPadding - oldSectionPadding;
		}
		/**
		 * Same value as getSectionDataIncrease: image growth including its 4-byte padding, but
		 * excluding section padding. It is used for the resource directory size, the virtual size
		 * and the shifted data entry offsets.
		 */
		public long getTotalImageIncreaseWithImagePadding()
		{
			return getImagePaddingIncrease() + getImageDataIncrease();
		}
		public long getImagePaddingIncrease(){
			return newImagePadding - oldImagePadding;
		}

		public long getImageDataIncrease()
		{
			return newImageSize - oldImageSize;
		}

		public int newImagePadding=0;
		public int oldImagePadding=0;
		public int fileAlignment, sectionAlignment;

		public String toString()
		{
			return "fileSizeIncrease = " + getTotalFileSizeIncrease() + "\n" +
					"imageSizeIncrease = " + getImageDataIncrease() + "\n" +
					"imagePaddingInOriginal = " + oldSectionPadding + "\n" +
					"imagePaddingInNew = " + newSectionPadding + "\n" +
					"ico16Location = " + ico16Location + "\n" +
					"ico24Location = " + ico24Location + "\n" +
					"ico32Location = " + ico32Location + "\n" +
					"ico48Location = " + ico48Location + "\n" +
					"png256Location = " + png256Location + "\n" +
					"png256Size = "+oldImageSize+"\n"+
					"versionEnd = "+versionEnd+"\n";
		}

		/**
		 * Picks the new section padding so that getSectionSizeIncrease lands on a multiple of
		 * fileAlignment. Example with alignment 512, old padding 100 and data increase 300:
		 * diff=200, so new padding is 512-200=312, and the section grows by 300+312-100=512.
		 * fileAlignment must already be set to a non-zero value by a scan, or the modulo throws.
		 */
		public void calculatePaddings(int fileAlignment)
		{
			long diff = getSectionDataIncrease() - oldSectionPadding;
			
			newSectionPadding = 0;
			int padding = fileAlignment;
			if(diff % padding!=0){
				// Shrinking case, e.g. data increase 50 with old padding 100: diff=-50, new
				// padding is 50, and the section grows by 50+50-100=0.
				if(diff < 0){
					newSectionPadding = Math.abs(diff) % padding;					
				}
				else{
					newSectionPadding = padding -  (diff % padding); 
				}
			}
		}

		/**
		 * Records the new PNG length and rounds both the new and the old length up to 4 bytes,
		 * e.g. 1001 bytes gives padding 3. oldImageSize must already hold the scanned PNG size.
		 */
		public void setNewImageSize(int length)
		{
			newImageSize = length;
			
			if(newImageSize % 4!=0){
				newImagePadding = (int)(4- (newImageSize % 4));
			}
			else
				newImagePadding=0;
			
			if(oldImageSize % 4!=0){
				oldImagePadding = (int)(4- (oldImageSize % 4));
			}
			else
				oldImagePadding=0;			
		}

	}

	/**
	 * Read-only dump, though scanExe still opens the file in "rw" mode, so it must be writable.
	 */
	public static void printExe(String exeFile) throws Exception
	{
		ExeReader reader = new ExeReader();
		reader.scanExe(exeFile, true, null, null, true);
	}

	/**
	 * Passes read=false so overwriteHex actually writes. The scan returns right after the
	 * subsystem field.
	 */
	public static void setUseSubsystem(String exeFile, boolean useConsole) throws Exception
	{
		WinSubsystemSettings settings = new WinSubsystemSettings();
		settings.useConsole = useConsole;

		ExeReader reader = new ExeReader();
		reader.scanExe(exeFile, false, null, settings, true);
	}

	/**
	 * Replaces the largest PNG icon with image256 and writes any decodable smaller images into
	 * bitmap placeholders of the same width. Output goes to targetFile and exeFile is only read.
	 */
	public static void embedIcons(String exeFile, String targetFile, byte[] image16, byte[] image24, byte[] image32, byte[] image48,
			byte[] image256) throws Exception
	{
		// ImageIO.read returns null when no reader recognises the bytes (empty arrays, for
		// instance). The null checks further down rely on this to skip those sizes.
		BufferedImage bImage16 = ImageIO.read(new ByteArrayInputStream(image16));
		BufferedImage bImage24 = ImageIO.read(new ByteArrayInputStream(image24));
		BufferedImage bImage32 = ImageIO.read(new ByteArrayInputStream(image32));
		BufferedImage bImage48 = ImageIO.read(new ByteArrayInputStream(image48));

		ExeReader reader = new ExeReader();
		ModifiedSettings settings = new ModifiedSettings();
		// Read-mode pass: it fills png256Location, oldImageSize, alignments, oldSectionPadding,
		// versionEnd and bitmap offsets without changing exeFile.
		reader.scanExe(exeFile, true, settings, null, VERBOSE_PARSING);
		// Must run after the scan, which sets oldImageSize, and before calculatePaddings, whose
		// section delta depends on both image sizes.
		settings.setNewImageSize(image256.length);
		settings.calculatePaddings(settings.fileAlignment);
		
		BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(targetFile));
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(exeFile));

		int readCount = 0;

		// Copies every byte before the old PNG unchanged. readCount keeps counting positions in
		// the source file.
		while(readCount < settings.png256Location)
		{
			int read = bin.read();
			readCount++;
			bout.write(read);
		}

		// Skips the old PNG bytes in the source, then the new image is written in their place.
		for(int i=0; i<settings.oldImageSize; i++)
		{
			bin.read();
			readCount++;
		}

		bout.write(image256);

		// Drops the old 4-byte padding after the PNG and writes the padding for the new length.
		for(int i=0; i<settings.oldImagePadding; i++)
		{
			bin.read();
			readCount++;
		}
		
		for(int i=0; i<settings.newImagePadding; i++){
			bout.write(0);
		}

		// Only printed, modulo 4, when VERBOSE_STRUCTURE is set.
		int currentSize = (int)((readCount - settings.oldImageSize) + image256.length);
		
		if(VERBOSE_STRUCTURE) System.out.println(currentSize % 4);

		int read=0;
		while(read!=-1)
		{
			// Tested before each byte read, so the section padding is swapped at most once. It
			// happens only if versionEnd, a source offset, lies at or beyond the point the copy
			// has reached.
			if(readCount == settings.versionEnd)
			{
				for(int i=0; i<settings.oldSectionPadding;i++)
				{
					bin.read();
					readCount++;
				}
				
				for(int i=0; i<settings.newSectionPadding; i++){
					bout.write(0);
				}
				
				if(VERBOSE_STRUCTURE)	System.out.println("Just inserted: " + (settings.newSectionPadding - settings.oldSectionPadding));
			}

			// Copies the rest of the file byte by byte until the end of the stream.
			read = bin.read();

			if(read != -1)
			{
				bout.write(read);
				readCount++;
			}
		}

		// Closing flushes the buffered copy before it is rescanned. That rescan runs in write
		// mode, updates every size and offset field, and replaces the icoNN offsets with positions
		// in the new file, which writeNewIcon then uses.
		bout.close();

		// Reread and write icons.
		reader.scanExe(targetFile, false, settings, null, true);

		File tFile = new File(targetFile);

		// Only sizes whose bytes decoded to an image are written. The rest keep the pixels already
		// in the file.
		if(bImage16!=null){
			writeNewIcon(tFile, settings.ico16Location, bImage16);
		}
		if(bImage24!=null){
			writeNewIcon(tFile, settings.ico24Location, bImage24);
		}
		if(bImage32!=null){
			writeNewIcon(tFile, settings.ico32Location, bImage32);
		}
		if(bImage48!=null){
			writeNewIcon(tFile, settings.ico48Location, bImage48);
		}

		// Final pass with no settings, which only prints the edited structure.
		reader.scanExe(targetFile, true, null, null, true);

		try
		{
			bin.close();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Static and mutable. VERBOSE_PARSING only affects the first scan in embedIcons, and the other
	 * scans always print.
	 */
	public static boolean VERBOSE_STRUCTURE = false, VERBOSE_PARSING = false;

	/**
	 * Walks a fixed folder and writes a "_edited.exe" copy of each file with star.png embedded as
	 * the 256 icon. Files already carrying "edited" and .DS_Store entries are skipped.
	 */
	public static void main(String[] args) throws Exception
	{
		File targetDir = new File("/Users/exampleuser/Desktop/Exes");
		File[] exes = targetDir.listFiles();

		for(int i = 0; i < exes.length; i++)
		{
			String sourceFile = exes[i].getAbsolutePath();

			if(sourceFile.indexOf("edited") != -1)
				continue;

			// E.g. "app.exe" becomes "app_edited.exe". A name with no dot makes substring throw.
			String targetFile = sourceFile.substring(0, sourceFile.lastIndexOf('.')) + "_edited.exe";

			if(VERBOSE_STRUCTURE) System.out.println("Reading " + sourceFile);

			if(sourceFile.indexOf("DS_Store") != -1)
			{
				continue;
			}

			if (VERBOSE_STRUCTURE) System.out.println("OK");

			// Constant switch. When false, each file is only scanned in read mode into a throwaway
			// ModifiedSettings.
			boolean embed = true;

			if(embed)
			{
				byte[] image16 = new byte[0];
				byte[] image24 = new byte[0];
				byte[] image32 = new byte[0];
				byte[] image48 = new byte[0];

				FileInputStream fin = new FileInputStream("/Users/exampleuser/Desktop/star.png");
				byte[] image256 = StreamUtils.readAll(fin);

				embedIcons(sourceFile, targetFile, image16, image24, image32, image48, image256);
			}
			else
			{
				ExeReader reader = new ExeReader();
				ModifiedSettings settings = new ModifiedSettings();
				reader.scanExe(sourceFile, true, settings, null, true);
			}
		}
	}

	/**
	 * Set at the start of every scan. When true, overwriteUINT32 and overwriteHex do nothing, and
	 * the PNG branch records its location instead of resizing it.
	 */
	private boolean read=true;
	/**
	 * Parses in strict on-disk order, so each overwrite call applies to the field that was just
	 * read. settings enables the icon-related edits, and a non-null subsystem enables the
	 * subsystem edit, after which parsing stops.
	 */
	private void scanExe(String file, boolean read, ModifiedSettings settings, WinSubsystemSettings subsystem, boolean printOutParsedData) throws Exception
	{
		// The flag is instance state, so it must be cleared here or a GROUP_ICON seen in an
		// earlier scan would shift offsets in this one.
		alterAllSubsequentDataEntries = false;

		this.read = read;


		// Opened "rw" in every mode because the same handle is used for in-place writes.
		RandomAccessFile raf = new RandomAccessFile(file, "rw");

		// Skip forward to the PE signature
		ByteStack bs = new ByteStack(raf, printOutParsedData, VERBOSE_STRUCTURE);

		// PE signature is 50450000
		bs.popUntil("50450000");
		// Offset just past the signature. It is used only to print how far the subsystem field
		// lies from it.
		long editBinMustSkip = bs.getCurrentOffset();

		System.out.println("PE SIGNATURE at "+bs.getCurrentOffset());

		long PE_BASE = bs.getPreviousNumber() - 6;

		// Read header
		// Standard COFF header
		bs.showSECTION("IMAGE_FILE_HEADER (after PE signature)");
		
		bs.printNextHex("Machine Type", 2);
		bs.printNextUINT16("No of sections");
		// Section count, which bounds the section table loop below.
		long SECTIONS = bs.getPreviousNumber();

		// NOTE: This times stamp can be edited
		bs.printNextUINT32("Timestamp");
		bs.printNextUINT32("Pointer to COFF Debug symbol table");
		bs.printNextUINT32("Number of COFF Debug symbols");
		bs.printNextUINT16("Size of optional header");
		bs.printNextHex("Characteristics", 2);

		// ======================================
		// Optional header
		bs.showSECTION("IMAGE_OPTIONAL_HEADER");
		// Fields are read in the 32-bit PE32 layout, with a 4-byte image base and a base-of-data
		// field.
		bs.printNextHex("IMAGE_OPTIONAL_HEADER magic", 2);
		bs.printNextUINT8("Major Linker Version");
		bs.printNextUINT8("Minor Linker Version");
		bs.printNextUINT32("Size of all code (sum of all sections in bytes - concatenated and rounded up)");

		// ammend added size
		bs.printNextUINT32("Size of initialized data (sum of all initialized data sections in bytes - generally wrong)");
		// Initialized-data size grows by the whole section increase, padding included.
		if(settings!=null){
			overwriteUINT32(bs, bs.getPreviousNumber() + settings.getSectionSizeIncrease());
		}
		
		bs.printNextUINT32("Size of uninitialized data (sum of all uninitialized data sections in bytes - generally wrong)");
		bs.printNextUINT32("RVA - Address of entry point");
		bs.printNextUINT32("RVA - Address of code start point");
		bs.printNextUINT32("RVA - Address of data sections start point");
		bs.printNextUINT32("Image base");
		
		// NOTE: This is the alignment of all sections in memory - should be already aligned
		bs.printNextUINT32("Section alignment");
		// The alignments are captured for calculatePaddings and for the alignment checks below.
		if(settings!=null)
			settings.sectionAlignment = (int)bs.getPreviousNumber();

		// NOTE: This is the alignment of all sections on disk - they have to be aligned if they are modified
		bs.printNextUINT32("File alignment");
		if(settings!=null){
			settings.fileAlignment = (int)bs.getPreviousNumber();
		}
		
		bs.printNextUINT16("Major OS Version");
		bs.printNextUINT16("Minor OS Version");
		// NOTE: Both these can be edited
		bs.printNextUINT16("IMPORTANT - Major Image Version");
		bs.printNextUINT16("IMPORTANT - Minor Image Version");
		bs.printNextUINT16("Major Subsytem Version (minimum Windows OS)");
		bs.printNextUINT16("Minor Subsytem Version (minimum Windows OS)");
		bs.printNextUINT32("Reserved");

		// ammend added size
		bs.printNextUINT32("IMPORTANT - Size of image (The size of the image, in bytes, including all headers. Must be a multiple of SectionAlignment.)");
		// SizeOfImage is rounded up to a multiple of section alignment. For example, 0x5000 +
		// 0x400 gives 0x5400, which becomes 0x6000 at alignment 0x1000.
		if(settings!=null){
			long newValue = bs.getPreviousNumber() + settings.getTotalFileSizeIncrease();
			
			// Ensure this alignment is updated
			if(newValue % settings.sectionAlignment!=0){
				// Rounds up to section alignment, e.g. 0x5400 at 0x1000 becomes 0x6000.
				newValue = newValue + settings.sectionAlignment - (newValue % settings.sectionAlignment);
			}
			overwriteUINT32(bs, newValue);
			
			// After a write, overwriteUINT32 has reread the field, so this checks the written
			// value. In read mode it checks the original one.
			if(bs.getPreviousNumber() %  settings.sectionAlignment!=0){				
				raf.close();
				throw new Exception("Not a multiple of section alignment!");
			}
		}

		bs.printNextUINT32("IMPORTANT - Size of headers (size of PE header (this) and section table)");
		bs.printNextUINT32("IMPORTANT - Checksum");

		System.out.println("NOTE: editbin must skip signature +"+(bs.getCurrentOffset()-editBinMustSkip));

		bs.printNextHex("IMPORTANT - SubSystem (Windows=0x02 / Console=0x03)", 2);

		// NOTE: Can set console mode here
		if(subsystem!=null){
			// Stored little-endian, so {3,0} is 3 (console) and {2,0} is 2 (windowed).
			if(subsystem.useConsole)
				overwriteHex(bs, new byte[] {0x3,0x0});
			else
				overwriteHex(bs, new byte[] {0x2,0x0});

			// Nothing after the subsystem field is parsed in this mode.
			raf.close();
			return;
		}

		bs.printNextHex("DLL Characteristics (when DLLMain is called)", 2);
		bs.printNextUINT32("Size of stack reserve (initial memory reserved for thread)");
		bs.printNextUINT32("Size of stack commit (initial memory comitted for thread)");
		bs.printNextUINT32("Size of heap reserve (initial memory reserved for thread)");
		bs.printNextUINT32("Size of heap commit (initial memory comitted for thread)");
		bs.printNextHex("Loader flags", 4);

		bs.printNextUINT32("IMPORTANT IMAGE_DATA_DIRECTORY count (always 16?)");
		// The fixed list of 16 directory entries below only matches the data when this count is
		// 16, so any other count aborts.
		if(bs.getPreviousNumber()!=16)
			throw new Exception("Expected to see exactly 16 IMAGE_DATA_DIRECTORY elements!");

		bs.showSECTION("IMAGE_DATA_DIRECTORY");
		bs.printNextUINT32("RVA - IDD Address (Export table)");
		bs.printNextUINT32("IDD Size  (Export table)");
		bs.printNextUINT32("RVA - IDD Address (Import table)");
		bs.printNextUINT32("IDD Size  (Import table)");
		bs.printNextUINT32("RVA - IDD Address (Resource table)");
		
		// Resource table RVA, used only to decide whether the relocation table lies after it.
		long resourceTableIDD = bs.getPreviousNumber();
		bs.printNextUINT32("IDD Size  (Resource table)");
		
		// -- 4-byte alignment (padding) is added below so don't worry about that
		if(settings!=null)
			overwriteUINT32(bs,bs.getPreviousNumber() + settings.getTotalImageIncreaseWithImagePadding());

		bs.printNextUINT32("RVA - IDD Address (Exception table)");
		bs.printNextUINT32("IDD Size  (Exception table)");
		
		bs.printNextUINT32("RVA - IDD Address (Certificate table)");
		bs.printNextUINT32("IDD Size  (Certificate table)");
		bs.printNextUINT32("RVA - IDD Address (Base table)");
		
		// -- 4-byte alignment (padding) is added below so don't worry about that
		if(settings!=null && bs.getPreviousNumber() > resourceTableIDD){
			// The relocation table RVA shifts only when it follows the resources, since it then
			// moves by the same amount as the sections after .rsrc.
			long newValue = bs.getPreviousNumber() + settings.getSectionSizeIncrease();
			overwriteUINT32(bs,newValue);
			
			if(bs.getPreviousNumber() %  settings.sectionAlignment!=0){				
				raf.close();
				throw new Exception("Not a multiple of section alignment!");
			}
		}
		bs.printNextUINT32("IDD Size  (Base table)");
		bs.printNextUINT32("RVA - IDD Address (Debug table)");
		bs.printNextUINT32("IDD Size  (Debug table)");
		bs.printNextUINT32("RVA - IDD Address (Architecture table)");
		bs.printNextUINT32("IDD Size  (Architecture table)");
		bs.printNextUINT32("RVA - IDD Address (Global pointer register table)");
		bs.printNextUINT32("IDD Size  (Global pointer register table)");
		bs.printNextUINT32("RVA - IDD Address (Thread local storage table)");
		bs.printNextUINT32("IDD Size  (Thread local storage table)");
		bs.printNextUINT32("RVA - IDD Address (Load configuration table)");
		bs.printNextUINT32("IDD Size  (Load configuration table)");
		bs.printNextUINT32("RVA - IDD Address (Bound import table)");
		bs.printNextUINT32("IDD Size  (Bound import table)");
		bs.printNextUINT32("RVA - IDD Address (Import address table)");
		bs.printNextUINT32("IDD Size  (Import address table)");
		bs.printNextUINT32("RVA - IDD Address (Delay import table)");
		bs.printNextUINT32("IDD Size  (Delay import table)");
		bs.printNextUINT32("RVA - IDD Address (CLR table)");
		bs.printNextUINT32("IDD Size  (CLR table)");
		
		bs.printNextUINT32("RVA - IDD Address (Reserved)");
		bs.printNextUINT32("IDD Size  (Reserved)");

		// ======================================
		// ======================================
		// Section table - array of IMAGE_SECTION_HEADER in sequence
		bs.showSECTION("Section Table (array of IMAGE_SECTION_HEADER)");
		// Stay -1 unless a section whose name starts with ".rsrc" is found.
		long rsrc_RVA = -1, abs_addr_RSRC = -1;
	
		// Index of the .rsrc section. Only headers with a higher index have their RVA and raw
		// pointer shifted, and while it is still MAX_VALUE no header is shifted.
		int changeIndex=Integer.MAX_VALUE;

		for(int i = 0; i < SECTIONS; i++)
		{
			bs.showSECTION("IMAGE_SECTION_HEADER " + i);
			bs.printNextASCII("Section Header Name", 8);
			String name = bs.getPreviousASCII();
			
			if(name.startsWith(".rsrc"))
			{
				changeIndex=i;
			}
			
			bs.printNextUINT32("Virtual Size (The total size of the section when loaded into memory, in bytes. If this value is greater than the SizeOfRawData member, the section is filled with zeroes.)");
			
			// The .rsrc virtual size grows by the image change only. Section padding lives in the
			// raw size and does not count here.
			if(changeIndex==i && settings!=null){
				overwriteUINT32(bs, bs.getPreviousNumber() + settings.getTotalImageIncreaseWithImagePadding());
			}
			// Reread after any overwrite, so in write mode this is the new virtual size.
			long unalignedSize = bs.getPreviousNumber();

			bs.printNextUINT32("RVA - Virtual Address (The address of the first byte of the section when loaded into memory, relative to the image base)");

			// Sections after .rsrc move by the full section increase. The result must still fit
			// the section alignment or the scan aborts.
			if(changeIndex<i && settings != null){
				long newValue = bs.getPreviousNumber() + settings.getSectionSizeIncrease();
				overwriteUINT32(bs, newValue);
				
				if(bs.getPreviousNumber() % settings.sectionAlignment!=0){
					raf.close();
					throw new Exception("Not a multiple of section alignment!");
				}
			}

			
			long cur_RVA = bs.getPreviousNumber();
			// Aborts unless the RVA is a multiple of the file alignment, whatever that alignment
			// is.
			if(settings!=null && cur_RVA % settings.fileAlignment !=0)
			{
				raf.close();
				throw new Exception("Should be aligned to 512");
			}

			// NOTE: Must always be a multiple of file alignment... This is how we add padding...

			bs.printNextUINT32("Size of raw data (The size of the initialized data on disk, in bytes. This value must be a multiple of the FileAlignment. If this value is less than the VirtualSize member, the remainder of the section is filled with zeroes.)");
			// The .rsrc raw size grows by the full section increase, which keeps it a multiple of
			// fileAlignment.
			if(changeIndex==i && settings!=null)
			{
				overwriteUINT32(bs, bs.getPreviousNumber() + settings.getSectionSizeIncrease());
				
				System.out.println(bs.getPreviousNumber());
				System.out.println();
			}

			long rawAlignedSize = bs.getPreviousNumber();
			if(settings!=null && rawAlignedSize % settings.fileAlignment !=0)
			{
				raf.close();
				throw new Exception("Should be aligned to 512");
			}

			// Keeps the raw size of the section with the highest RVA seen. These fields are not
			// reset between scans on the same reader.
			if(lastVirtualAddress < cur_RVA){
				lastVirtualAddress = cur_RVA;
				lastVirtualSize = rawAlignedSize;
			}

			bs.printNextUINT32("Pointer to raw data (A file pointer to the first page within the COFF file - multiple of FileAlignment)");

			if(changeIndex<i &&  settings!=null){
				overwriteUINT32(bs, bs.getPreviousNumber() + settings.getSectionSizeIncrease());
			}
			
			// getPreviousASCII still returns the section name, because only numbers have been read
			// since.
			if(bs.getPreviousASCII().startsWith(".rsrc"))
			{
				abs_addr_RSRC = bs.getPreviousNumber();
				rsrc_RVA = cur_RVA;
				
				if(settings!=null)
				settings.oldSectionPadding = rawAlignedSize - unalignedSize;
			}

			bs.printNextUINT32("Pointer to relocations (only relevant for OBJ files)");
			bs.printNextUINT32("Pointer to line numbers");
			bs.printNextUINT16("Number of relocations");
			bs.printNextUINT16("Number of line numbers");
			bs.printNextHex("Characteristics", 4);
		}

		// Jumps to the .rsrc raw data, where the root resource directory starts.
		bs.skipToAddress(abs_addr_RSRC);
		bs.showSECTION(".rsrc SECTION");
		printIRDE(bs, "(.rsrc ROOT)", rsrc_RVA, abs_addr_RSRC, true, true, settings);

		raf.close();
	}

	/**
	 * Rewinds over the 4-byte value just read, writes the new one, and reads it again so
	 * getPreviousNumber reports the new value, which later alignment checks and size reads depend
	 * on. In read mode it does nothing.
	 */
	private void overwriteUINT32(ByteStack bs, long dat) throws IOException
	{
		if(!read){
			bs.skipToAddress(bs.getCurrentOffset() - 4);
			bs.writeUINT32(dat);
			bs.skipToAddress(bs.getCurrentOffset() - 4);
			bs.printNextUINT32("MODIFIED TO");
		}
	}


	/**
	 * Used only for the 2-byte subsystem field. After writing, it rewinds 2 bytes and rereads the
	 * value.
	 */
	private void overwriteHex(ByteStack bs, byte[] dat) throws IOException
	{
		if(!read)
		{
			bs.skipToAddress(bs.getCurrentOffset() - dat.length);
			bs.writeHex(dat);
			bs.skipToAddress(bs.getCurrentOffset() - 2);
			bs.printNextHex("MODIFIED TO",dat.length);
		}
	}

	
	long lastVirtualAddress, lastVirtualSize;

	/**
	 * Entry t names resource type ID t+1. Empty strings leave that type shown by its number.
	 */
	static String[] IRDE_TYPES = {
			"CURSOR",
			"BITMAP",
			"ICON",
			"MENU",
			"DIALOG",
			"STRING",
			"FONTDIR",
			"FONT",
			"ACCELERATOR",
			"RCDATA",
			"MESSAGETABLE",
			"GROUP_CURSOR",
			"",
			"GROUP_ICON",
			"",
			"VERSION",
			"DLGINCLUDE",
			"",
			"PLUGPLAY",
			"VXD",
			"ANICURSOR",
			"ANIICON",
			"HTML",
			"MANIFEST"
	};
	/**
	 * Set after a GROUP_ICON's entries are read. Every data entry visited afterwards in the same
	 * scan gets its data RVA shifted by the image increase.
	 */
	boolean alterAllSubsequentDataEntries = false;

	/**
	 * Recursive walk of the resource tree. A directory is a 16-byte header followed by 8-byte
	 * name/offset entries, and each child is visited by seeking to abs_addr_RSRC plus its offset.
	 * The ID path string collects type names on the way down, and data entries pick their handling
	 * by substrings of it.
	 */
	private void printIRDE(ByteStack bs, String ID,long rsrc_RVA,long abs_addr_RSRC, boolean typeDir, boolean isDir, ModifiedSettings settings) throws Exception
	{
		if(isDir)
		{
			bs.showSECTION("IMAGE_RESOURCE_DIRECTORY_ENTRY (resource folder) - "+ID);
			bs.printNextHex("Characteristics", 4);
			bs.printNextUINT32("Timestamp");
			bs.printNextUINT16("Major version");
			bs.printNextUINT16("Minor version");
			bs.printNextUINT16("Number of named entries");
			long NAMEd = bs.getPreviousNumber();
			bs.printNextUINT16("Number of id'd entries");
			long IDed = bs.getPreviousNumber();

			// Named entries come before ID entries. Their names are not resolved.
			for(int i = 0; i < NAMEd; i++)
			{
				bs.printNextUINT32("Name");
				String irdeName = "UNKNOWN STRING";
				bs.printNextUINT32("Offset to data");

				// Position after this 8-byte entry, restored after the recursion so the loop
				// continues with the next entry.
				long here = bs.getCurrentOffset();

				boolean isDirectory = false;
				long offset = bs.getPreviousNumber();

				// PROBABLY wrong as a check - but works
				if(offset < 0)
				{
					// A negative value marks a subdirectory. The mask drops the top bits before
					// the value is used as an offset from the .rsrc start.
					offset = 0xEFFFFFFL & offset;
					isDirectory=true;
				}

				// Seek to offset
				bs.skipToAddress(abs_addr_RSRC + offset);

				printIRDE(bs,"" + ID+"/(->"+offset+")"+irdeName, rsrc_RVA, abs_addr_RSRC, false, isDirectory, settings);
				bs.skipToAddress(here);
			}

			for(int i = 0; i < IDed; i++)
			{
				bs.printNextUINT32("Name");
				long irdeID = bs.getPreviousNumber();
				String irdeName = ""+irdeID;
				bs.printNextUINT32("Offset to data");
				
				// Only root entries are resource types, so only there are IDs mapped to names,
				// e.g. ID 3 becomes "(ICON FOLDER)".
				if(typeDir)
				{
					for(int t=0;t<IRDE_TYPES.length; t++){
						if(irdeID== t+1){
						if(IRDE_TYPES[t].length()>0)
							irdeName = "(" + IRDE_TYPES[t] + " FOLDER)";
						break;
						}
					}
				}

				long here = bs.getCurrentOffset();

				boolean isDirectory = false;
				long offset = bs.getPreviousNumber();

				// PROBABLY wrong as a check - but works
				// NOTE: is this used as flag or just as offset???
				System.out.println("Hex of original offset: " + Long.toHexString(offset));

				if(offset < 0)
				{

					offset = 0xEFFFFFFL & offset;
					isDirectory=true;
				}
				

				System.out.println("Resolved next offset is: " + offset + " (isdir=" + isDirectory + ")");

				// Seek to offset
				bs.skipToAddress(abs_addr_RSRC + offset);
				// Builds paths such as "(.rsrc ROOT)/(->24)(ICON FOLDER)/(->80)1". Lower levels
				// keep the type name, which the data branch matches on.
				printIRDE(bs,"" + ID+"/(->"+offset+")"+irdeName, rsrc_RVA, abs_addr_RSRC, false, isDirectory, settings);
				bs.skipToAddress(here);
			}
		}
		else
		{
			bs.showSECTION("IMAGE_RESOURCE_DATA_ENTRY (resource instance) - "+ID);
			

			// OffsetToData is an RVA, not a section offset.
			bs.printNextUINT32("Offset to data");
			
			// Ammend offset...
			// GROUP_ICON => append all following offsets to go to new end of PNG image.
			// NOTE: The group icon is a header at the end that is aware of the differently size image.
			if(alterAllSubsequentDataEntries) {
				// Shifting here and for the GROUP_ICON entry itself moves these blocks to follow
				// the larger PNG.
				if(settings!=null)
					overwriteUINT32(bs, bs.getPreviousNumber() + settings.getTotalImageIncreaseWithImagePadding());
			}
			else if(ID.indexOf("GROUP_ICON")!=-1){
				// amend offset
				// NOTE: Adding the total increase + the padding that could be added
				if(settings!=null)
					overwriteUINT32(bs, bs.getPreviousNumber() + settings.getTotalImageIncreaseWithImagePadding());
			}
			
			// In write mode this is the updated RVA, because overwriteUINT32 rereads the field.
			long offset = bs.getPreviousNumber();
			
			bs.printNextUINT32("Size");
			// Offset just past the Size field. Rewinding 4 from here lets overwriteUINT32 rewrite
			// Size later.
			long sizeOffsetLocation = bs.getCurrentOffset();
			long size = bs.getPreviousNumber();
			bs.printNextUINT32("Codepage");
			bs.printNextUINT32("Reserved");

			long here = bs.getCurrentOffset();

			// Skip to to string or bitmap
			// NOTE: Icons = BITMAP or PNG
			bs.skipToAddress(abs_addr_RSRC + (offset-rsrc_RVA));
			// Converts the RVA to a file offset, e.g. RVA 0x6130 in a section at RVA 0x6000 with
			// raw pointer 0x4400 gives 0x4530.
			long newEnd = abs_addr_RSRC + (offset-rsrc_RVA)+size;
			
			// KEEP for updating
			if(settings!=null){
				settings.versionEnd = newEnd;
			}

			// Checked before the ICON branch because "GROUP_ICON" also contains "ICON".
			if(ID.indexOf("GROUP_ICON")!=-1)
			{
				bs.showSECTION("GROUP ICON DIR (GRPICONDIR struct) ("+ID+") Bytes=" + size);
				// Read GRPICONDIR
				bs.printNextUINT16("Reserved");
				bs.printNextUINT16("Resource Type");
				bs.printNextUINT16("Image Count");

				// Each entry is 14 bytes: four 1-byte fields, two 16-bit fields, a 32-bit size and
				// a 16-bit ID.
				long icons = bs.getPreviousNumber();

				for(int i = 0; i < icons; i++)
				{
					bs.showSECTION("GROUP ICON DIR ENTRY (GRPICONDIRENTRY struct) ("+ID+") Bytes=" + size);


					// This GRPICONDIR has the end ID
					bs.printNextUINT8("Width");
					long width = bs.getPreviousNumber();
					bs.printNextUINT8("Height");
					bs.printNextUINT8("Colour count");
					bs.printNextUINT8("Reserved");
					bs.printNextUINT16("Colour planes");
					bs.printNextUINT16("Bits per pixel");

					bs.printNextUINT32("Bytes in this resource");
					
					// Update top level...
					if((width==256 || width==0) && settings!=null){
						// A width byte of 0 stands for 256 in icon directories. That entry's byte
						// count grows by the image change, without padding.
						overwriteUINT32(bs, bs.getPreviousNumber() + settings.getImageDataIncrease());
					}

					// From here to the end
					// NOTE: Set to oldSize + increase = another empty EDITABLE block of our choosing
					// NOTE: Actually, the ID on these blocks, aren't referenced...
					bs.printNextUINT16("IMPORTANT - Icon ID (references name of ICON resources?)");
					// Set inside the loop, so a directory with zero images does not turn on the
					// shift.
					alterAllSubsequentDataEntries = true;
				}
			}
			else if(ID.indexOf("ICON")!=-1)
			{
				// Check the length
				long origOffset = bs.getCurrentOffset();
				// Peeks at the first 32-bit value without consuming it. A value of 40 is the size
				// of a BITMAPINFOHEADER.
				long length = bs.popNextUINT32();
				bs.skipToAddress(origOffset);

				if(length == 40)
				{
					bs.showSECTION("BITMAP DIB HEADER (" + ID + ") Bytes=" + size);

					int width=0, height=0;

					bs.printNextUINT32("Size of DIB HEADER (40b)");
					bs.printNextUINT32("Bitmap Width");
					width = (int)bs.getPreviousNumber();
					bs.printNextUINT32("Bitmap Height");
					height = (int)bs.getPreviousNumber();
					bs.printNextUINT16("Colour planes (must be 1)");
					bs.printNextUINT16("Bits per pixel (colour depth)");
					bs.printNextUINT32("Compression method (0-6=RGB,RLE8,RLE4,BITFIELDS,JPEG,PNG,ALPHABITFIELDS)");
					bs.printNextUINT32("Raw bitmap data size");
					bs.printNextUINT32("Horizontal resolution (pixels per metre)");
					bs.printNextUINT32("Vertical resolution (pixels per metre)");
					bs.printNextUINT32("Colours in palette (0 means 2^n)");
					bs.printNextUINT32("Important colours (generally ignored)");
					
					System.out.println("FOUND IMAGE: "+width+","+height);
					// Offset right after the 40-byte header, where the pixel array starts. Only
					// widths 16, 24, 32 and 48 are kept.
					if(width == 16 && settings!=null)
					{
						settings.ico16Location = bs.getCurrentOffset();
					}
					else if(width == 24 && settings!=null){
						settings.ico24Location = bs.getCurrentOffset();
					}
					else if(width == 32 && settings!=null)
					{
						settings.ico32Location = bs.getCurrentOffset();
					}
					else if(width==48 && settings!=null)
					{
						settings.ico48Location = bs.getCurrentOffset();
					}
				}
				else
				{
					// Update resource size
					if(settings!=null && !read){
						// Write mode: the data entry's Size grows by the image change, and parsing
						// then resumes where it was.
						long currentOffset = bs.getCurrentOffset();
						bs.skipToAddress(sizeOffsetLocation);
						size = size + settings.getImageDataIncrease();
						overwriteUINT32(bs, size);
						bs.skipToAddress(currentOffset);
					}
					
					// Read mode records the PNG start and its original size for the copy loop.
					if(read && settings!=null){
						settings.png256Location = bs.getCurrentOffset();
						settings.oldImageSize = size;
					}					
					
					System.out.println("PNG SIZE IS SUPPOSED TO BE "+size);
					System.out.println("PNG START OFFSET IS SUPPOSED TO BE "+bs.getCurrentOffset());

					// In write mode size is already the new length, so this reads the replacement
					// image. Fewer than 8 bytes makes the next lines throw.
					byte[] pngImage = new byte[(int)size];
					bs.popNextBytes(pngImage);
					
					// Sets the last two bytes of the 8-byte PNG signature to their standard
					// values, only in this local copy.
					pngImage[6]=26; // 0x1A
					pngImage[7]=10; // 0x0A
						
					ByteArrayInputStream bis = new ByteArrayInputStream(pngImage);
					// The decoded image is discarded. Only a decode error would surface here.
					ImageIO.read(bis);
				}


			}
			else if(ID.indexOf("VERSION")!=-1)
			{
				System.out.println("((CURRENT OFFSET = "+bs.getCurrentOffset()+"))");

				// Parses VS_VERSIONINFO. counter tracks the bytes of wLength not yet accounted
				// for.
				bs.printNextUINT16("Length of the version resource");
				
				long versionLength = bs.getPreviousNumber();
				LengthCounter counter = new LengthCounter(versionLength);
				
				counter.remove(2);
				
				bs.printNextUINT16("Length of the value field for this block"); // (0 or 52)
				long valueFieldLength = bs.getPreviousNumber();
				counter.remove(2);
			
				bs.printNextUINT16("Type of information:  1==string, 0==binary");
				counter.remove(2);

				// Print out VS_VERSION_INFO string
				byte[] b = new byte["VS_VERSION_INFO\0".length()*2];
				// "VS_VERSION_INFO" plus its terminator is 16 UTF-16 characters, so 32 bytes.
				bs.popNextBytes(b);
				String s = new String(b, "UTF-16LE");
				
				System.out.println("Type Key (= 'VS_VERSION_INFO)' = "+s);
				counter.remove(b.length);

				// Pad if needed
				while(bs.getCurrentOffset()%4!=0)
				{
					// Padding is judged by the absolute file offset, reaching a multiple of 4.
					System.out.println("PAD BYTE: "+bs.popNextByte());
					counter.remove(1);
				}


				// The fixed info is counted before it is read. A zero value length means there is
				// none.
				counter.remove(valueFieldLength);
				if(valueFieldLength!=0)
				{
					//Pop a fixed file info
					popFixedFileInfo(bs);
				}
				
				// Each child block is StringFileInfo or VarFileInfo and is parsed with its own
				// counter.
				while(!counter.isEmpty())
				{
					bs.printNextUINT16("\tFileInfo wLength");
					long wLength = bs.getPreviousNumber();
					
					if(wLength==0)
					{
						// Zero words are consumed 2 bytes at a time.
						counter.remove(2);
						continue;
					}
					
					// A length larger than what is left is skipped without changing the counter,
					// and the next word is read as a length.
					if(counter.size<wLength)
						continue;
					
					// The whole child is counted here up front, and infoSize then tracks its
					// inside.
					counter.remove(wLength);
					
					bs.printNextUINT16("\tFileInfo wValueLength (=0)");
					bs.getPreviousNumber();
					
					bs.printNextUINT16("\tFileInfo wType (1=text, 0=binary)");
					
					s = popWCharString(bs);
					System.out.println("\tFileInfo szKey = "+s);
					
					// NOTE: According to the documentation, this includes the padding
					LengthCounter infoSize = new LengthCounter(wLength);
					// The three 16-bit header fields, then the key including its terminator (trim
					// removes the terminator that popWCharString keeps, and +1 adds it back).
					infoSize.remove(2);
					infoSize.remove(2);
					infoSize.remove(2);
					infoSize.remove((s.trim().length()+1)*2); // skip the key
					
					// Pad if needed
					while(bs.getCurrentOffset()%4!=0)
					{
						System.out.println("PAD BYTE: "+bs.popNextByte());
						infoSize.remove(1);
					}

					// VarFileInfo holds Var blocks, and every other key is treated as holding
					// string tables.
					if(s.trim().equals("VarFileInfo"))
					{
						while(!infoSize.isEmpty())
							popVar(bs, infoSize);
					}
					else
					{
						while(!infoSize.isEmpty())
							popStringTable(bs, infoSize);
					}
				}
				System.out.println("VERSION-END = "+bs.getCurrentOffset());
			}
			else if(ID.indexOf("MANIFEST")!=-1)
			{
				System.out.println("------ Extracting Manifest ------ ");
				byte[] b = new byte[(int)size];
				bs.popNextBytes(b);
				System.out.println(new String(b));
			}
			else
			{
				bs.showSECTION("UNKNOWN RESOURCE FILE (" + ID + ") Bytes=" + size);
				for(int i = 0; i < 16; i++)
				{
					bs.printNextByte();
				}
			}

			bs.skipToAddress(here);
		}
	}

	/**
	 * Reads one Var block: header, the "Translation" key, padding, then 4-byte language/code-page
	 * pairs until wLength is used up. The whole block is charged to infoSize at once.
	 */
	private static void popVar(ByteStack bs, LengthCounter infoSize) throws IOException
	{
		bs.printNextUINT16("\t\tVar wLength");
		long wLength = bs.getPreviousNumber();
		infoSize.remove(wLength);
		
		bs.printNextUINT16("\t\tVar wValueLength");
		bs.getPreviousNumber();
		
		bs.printNextUINT16("\t\tVar wType");
		byte[] b = new byte["Translation\0".length()*2];
		bs.popNextBytes(b);
		
		System.out.println("\t\tVar szKey (=Translation) = "+new String(b, "UTF-16LE"));
		
		// 6 header bytes plus 24 key bytes ("Translation" and terminator) come off before the
		// pairs.
		LengthCounter stringTableSize = new LengthCounter(wLength);
		stringTableSize.remove(2);
		stringTableSize.remove(2);
		stringTableSize.remove(2);
		stringTableSize.remove(b.length);
				
		
		// Pad if needed
		while(bs.getCurrentOffset()%4!=0)
		{
			System.out.println("PAD BYTE: "+bs.popNextByte());
			stringTableSize.remove(1);
		}

		// Each pair is a 2-byte language ID and a 2-byte code page.
		while(!stringTableSize.isEmpty())
		{
			bs.printNextHex("\t\t\tMicrosoft language identifier", 2);
			bs.printNextHex("\t\t\tIBM code page number", 2);
			
			stringTableSize.remove(4);
		}
	}

	/**
	 * Reads the 52-byte VS_FIXEDFILEINFO in field order.
	 */
	private static void popFixedFileInfo(ByteStack bs) throws IOException
	{

		System.out.println("\t--- Fixed File Info---");
		bs.printNextHex("\tdwSignature", 4);
		// Each version DWORD is stored little-endian, so its low 16-bit half comes before its high
		// half, hence B then A and D then C.
		bs.printNextUINT16("\tdwStrucVersion B");
		bs.printNextUINT16("\tdwStrucVersion A");
		bs.printNextUINT16("\tdwFileVersion B");
		bs.printNextUINT16("\tdwFileVersion A");
		bs.printNextUINT16("\tdwFileVersion D");
		bs.printNextUINT16("\tdwFileVersion C");
		bs.printNextUINT16("\tdwProductVersion B");
		bs.printNextUINT16("\tdwProductVersion A");
		bs.printNextUINT16("\tdwProductVersion D");
		bs.printNextUINT16("\tdwProductVersion C");
		bs.printNextUINT32("\tdwFileFlagsMask");
		
		long mask = bs.getPreviousNumber();
		bs.printNextUINT32("\tdwFileFlags");
		
		// Only flag bits allowed by the mask are reported.
		long flags = bs.getPreviousNumber() & mask;
		System.out.println("\tMasked flags = "+flags);
		
		bs.printNextUINT32("\tdwFileOS");
		bs.printNextUINT32("\tdwFileType");
		bs.printNextUINT32("\tdwFileSubtype");
		bs.printNextUINT32("\tdwFileDateMS");
		bs.printNextUINT32("\tdwFileDateLS");
		
		System.out.println("\t--------------------");
	}

	/**
	 * Reads one StringTable: header, key, padding, then String entries, each realigned to 4 bytes,
	 * until its own wLength is used up.
	 */
	private static void popStringTable(ByteStack bs, LengthCounter parentSize) throws IOException
	{
		bs.printNextUINT16("\t\tStringTable wLength");
		long wLength = bs.getPreviousNumber();
		parentSize.remove(wLength);
		
		bs.printNextUINT16("\t\tStringTable wValueLength = 0");
		bs.getPreviousNumber();
		
		bs.printNextUINT16("\t\tStringTable wType (1=text, 0=binary)");
		
		String s = popWCharString(bs);
		System.out.println("\t\tStringTable szKey = "+s);
		
		LengthCounter stringTableSize = new LengthCounter(wLength);
		stringTableSize.remove(2);
		stringTableSize.remove(2);
		stringTableSize.remove(2);
		// Here s still includes the terminator that popWCharString keeps.
		stringTableSize.remove((s.length()+1)*2);
		
		// Pad if needed
		while(bs.getCurrentOffset()%4!=0)
		{
			System.out.println("PAD BYTE: "+bs.popNextByte());
			stringTableSize.remove(1);
		}
		
		// popString charges each string's wLength here, and padding bytes are charged one at a
		// time.
		while(!stringTableSize.isEmpty())
		{
			System.out.println("Table size is "+stringTableSize.size+". Popping string...");
			popString(bs, stringTableSize);
			
			while(bs.getCurrentOffset()%4!=0)
			{
				System.out.println("PAD BYTE: "+bs.popNextByte());
				stringTableSize.remove(1);
			}
		}
	}

	/**
	 * Reads one String: header, key, padding, value, then discards whatever bytes of wLength
	 * remain so the stream ends at the block's end.
	 */
	private static void popString(ByteStack bs, LengthCounter parentStructSize) throws IOException
	{
		bs.printNextUINT16("\n\t\t\tString wLength");
		long wLength = bs.getPreviousNumber();
		
		// A zero length would leave the enclosing table's counter unchanged, so it is rejected.
		if(wLength==0)
			throw new IOException("wLength == 0 !");
		parentStructSize.remove(wLength);
		
		bs.printNextUINT16("\t\t\tString wValueLength");
		long wValueLength = bs.getPreviousNumber();
		
		bs.printNextUINT16("\t\t\tString wType");

		String s = popWCharString(bs);
		System.out.println("\t\t\tString szKey = "+s);
		
		LengthCounter stringSize = new LengthCounter(wLength);		
		stringSize.remove(2);
		stringSize.remove(2);
		stringSize.remove(2);
		// wValueLength is counted as 16-bit characters, hence the doubling.
		stringSize.remove(wValueLength*2);
		stringSize.remove(	(s.trim().length()+1)*2);

		// Pad if needed
		while(bs.getCurrentOffset()%4!=0)
		{
			System.out.println("PAD BYTE: "+bs.popNextByte());
			stringSize.remove(1);
		}
		
		s = popWCharString(bs);
		System.out.println("\t\t\tString value = "+s);
		
		
		
		// Consumes leftover bytes (such as trailing padding) so the caller resumes after this
		// String.
		while(!stringSize.isEmpty()){
		bs.popNextByte();
		stringSize.remove(1);
		}
	}

	private static String popWCharString(ByteStack bs) throws IOException
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[2];
		bs.popNextBytes(buffer);
		
		// Stops only on an aligned zero pair, so a zero high byte followed by a zero low byte of
		// the next character is not taken as the end.
		while(!(buffer[0]==0 && buffer[1]==0))
		{
			bout.write(buffer);
			bs.popNextBytes(buffer);
		}
		
		// write the last buffer
		bout.write(buffer);
		
		// Hex dump of the raw bytes, terminator included.
		System.out.println(HexData.byteArrayToHexString(bout.toByteArray()));
		return new String(bout.toByteArray(), "UTF-16LE");
	}

	/**
	 * Count of bytes still unread in a length-prefixed version block. It can go negative, which
	 * still counts as empty.
	 */
	static class LengthCounter
	{
		long size;

		public LengthCounter(long wLength)
		{
			this.size=wLength;
		}

		public void remove(long toRemoveSize)
		{
			size -= toRemoveSize;
		}

		public void add(long toAdd)
		{
			size += toAdd;
		}

		/**
		 * Bytes needed to reach the next multiple of factor, e.g. size 10 and factor 4 give 2, and
		 * size 8 gives 0.
		 */
		public int getRemainder(int factor)
		{
			int rem = (int)((factor - (size%factor)));
			if(rem == factor)
				return 0;
			else
				return rem;
		}

		/**
		 * Uses <= 0 so that over-counted padding or lengths still end the loops that test it.
		 */
		public boolean isEmpty()
		{
			if(size<=0)
				return true;
			else
				return false;
		}
	}
}
