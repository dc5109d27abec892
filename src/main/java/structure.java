/*
 * Converts each file named on the command line into a text file of positioned map entries. From
 * offset 0xCD it reads three-byte object records until a 0xFF byte. The x position, widened by a
 * page counter, the y position and a type value come from each record's bits. Types 0x22, 0x23 and
 * 0x27 read extra bytes and yield an entry; other records are only counted.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class structure {

	/**
	 * A failing file sets exit status 1 but does not stop the remaining files.
	 */
	public static void main(String[] args) {
		int status = 0;
		for(String file : args){
			try {
				new structure().main(file);
			}catch (UncheckedIOException e) {
				e.printStackTrace();
				status = 1;
			}
		}
		if(status != 0){
			System.exit(status);
		}
	}

	void main(String file) {

		try (
			RandomAccessFile input = new RandomAccessFile(file, "r");
			FileWriter outfile = new FileWriter(file.substring(0, file.length() - 4) + ".ums");
		) {
			
			input.seek(0xCD);
			
			byte firstByte   = 0;
	    byte secondByte  = 0;
	    byte thirdByte   = 0;
	    
			byte map16Id     = -1;
			byte map16Param  = 0;
			int  xOut        = 0;
			int  yOut        = 0;
			
			int lines = 0, garbageLines = 0, page = 0;
			String[] outputLines = new String[1000];
			
			while(true){
				
				firstByte   = input.readByte();
				secondByte  = input.readByte();
				thirdByte   = input.readByte();
				
				xOut        = secondByte & 0xF;
				yOut        = firstByte & 0x1F;

				// high bit of the first byte starts a new screen page
				if((firstByte & 0xFF80) == 0xFF80){
					page++;
				}
				// 0xFF terminates the object list
				if(firstByte == -1){
					input.close();
					PrintWriter printer = new PrintWriter(outfile);
					// The entry count excludes unmatched records, and the terminator is never
					// counted.
					printer.println(lines - garbageLines);
					for(int i = 0; i != lines; i++){
						if(outputLines[i] != null){
							printer.println(outputLines[i]);
						}
					}
					outfile.close();
					break;
				}
				
				// Example: first byte 0x40 and second 0x20 give 0x20 + 2 = 0x22.
				if((((firstByte >> 1) & 0x30) + ((secondByte >> 4) & 0xF)) == 0x22){
					map16Id = 0x00;
					map16Param = input.readByte();
				}

				if((((firstByte >> 1) & 0x30) + ((secondByte >> 4) & 0xF)) == 0x23){
					map16Id = 0x01;
					map16Param = input.readByte();
				}

				if((((firstByte >> 1) & 0x30) + ((secondByte >> 4) & 0xF)) == 0x27){
					map16Id = input.readByte();
					map16Param = input.readByte();
				}
				
				if(map16Id != -1){
					// Example: x 3, page 2, y 5, id 0, param 0x2A gives "35:5:002A".
					outputLines[lines] = String.format("%d:%d:%02x%02x", xOut+(page*16), yOut, map16Id, map16Param).toUpperCase();
				}else{
					garbageLines++;
				}
				
				firstByte   = 0;
		    secondByte  = 0;
		    thirdByte   = 0;
		    
				// Resetting the id means an unmatched record counts as garbage instead of reusing
				// the previous id.
				map16Id     = -1;
				map16Param  = 0;
				xOut        = 0;
				yOut        = 0;
		    
				lines++;
			}
			
			
		}catch (IOException e) {
			// Wrapping lets the static main catch each file's failure, including EOFException when
			// no terminator appears.
			throw new UncheckedIOException(e);
		}

	}

}
