package specUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;

import basicUtils.Utils;

/**
 * Extracts chosen spectra from MGF files
 *
 */
public class MGFExtractor {
	
	/**
	 * Copies each spectrum (BEGIN IONS to END IONS) of MGFFile whose scan number is in Scans
	 * to OutputFile, in file order. A spectrum's scan number is its position in the file, from 0.
	 * 
	 * @param MGFFile
	 * @param OutputFile
	 * @param Scans
	 */
	public static void ExtractMGFSpectra(String MGFFile, String OutputFile, int[] Scans) {
		try (BufferedReader Buf = new BufferedReader(new FileReader(MGFFile));
				FileWriter Writer = new FileWriter(OutputFile)) {
			
			// Starts at -1 so that the first BEGIN IONS gives scan number 0.
			int ScanNum = -1;
			boolean Keep = false;
			String Line = Buf.readLine();
			while(Line != null) {
				if(Line.trim().compareTo("BEGIN IONS") == 0) {
					ScanNum++;
					// Decided once per spectrum, so lines before the first BEGIN IONS or between
					// spectra are never copied.
					Keep = Utils.IntArrayContains(Scans, ScanNum);
				}
				if(Keep) {
					Writer.write(Line + "\n");
				}
				// Checked after the write, so the END IONS line itself is copied.
				if(Line.trim().compareTo("END IONS") == 0) {
					Keep = false;
				}
				Line = Buf.readLine();
			}
		}catch(Exception E) {
			E.printStackTrace();
		}
	}
}
