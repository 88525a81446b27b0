/*
 * Reads peptide identifications from one or more Inspect results files and maps each unmodified
 * peptide to the proteins of a proteome trie that contain it. It then picks a final protein list
 * by one of three schemes, selected by Scheme. PopulateHashes fills the shared tables
 * Protein2Peptide, Peptide2Protein and Protein2Name, plus Peptide2BestLFDR in score mode. A
 * chooser method then builds the Final* tables that WriteOutput reads. ChooseWisely fixes that
 * order, and main parses the options, calls the constructor for the chosen scheme and runs it.
 * When a plot file is set, a chooser also runs after each input file to record how peptide and
 * protein counts grow.
 */
package basicUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;

import zalmeFen.TrieDB;

/**
 * Count a set of peptides per protein using 3 different methods: parsimony, maximony, score
 *
 */
public class ChooseProteins {

	/**
	 * Printed after any argument error in main; the option letters listed here match the options
	 * array parsed there.
	 */
	public static String UsageInfo = "basicUtils.ChooseProteins version 8.26.2010\n"+
	"Counts peptides and reports protein counts in one of several ways:\n"+
	" 1. Parsimony : Greedily chooses proteins based on peptide count, each peptide only counts towards one protein\n"+
	" 2. Maximony : Chooses all proteins with more than 2 peptides, each peptide counts towards all proteins\n"+
	" 3. Score : Computes a probability of the protein being selected using lFDR\n"+
	"[REQUIRED]:\n"+
	" -r [FILE/DIR] File or directory containing files of Inspect results\n"+
	" -t [NUM] this specifies the proteome trie file\n"+
	" -c [NUM] 0: Parsimony, 1: Maximony, 2: Score\n"+
	" -m [NUM] if Maximony is used, this specifies the min number of peptides per protein\n" +
    " -s [NUM] if Score is used, this specificies the min probability of the protein\n"+
	"[OPTIONAL]:\n"+
	" -w [FILE] File to write results to\n"+
	" -p [FILE] Draw the discovery curve of peptides and proteins\n"+ 
	" -d Run in debug mode\n";

	/**
	 * 0 == Parsimony
	 * 1 == Maximony
	 * 2 == Score
	 */
	private int Scheme = -1;

	/**
	 * The set of files containing results
	 */
	private String[] InputFiles;
	/**
	 * The proteome file
	 */
	private TrieDB Proteome;
	/**
	 * The output file
	 */
	private String OutputFile;
	/**
	 * In Maximony mode, this is the min number of peptides a protein must have to be in the list
	 */
	private int MinPep = -1;
	/**
	 * In Score mode, this is the min probability by the peptides of a protein being in a sample
	 */
	private double MinProb = -1.0;
	/**
	 * Show debug information
	 */
	private boolean Debug;
	
	/**
	 * Path of the PNG discovery curve; when null, PopulateHashes skips the per-file counting and
	 * ChooseWisely draws nothing.
	 */
	private String PlotFile;
	
	/**
	 * This hashtable stores for each protein, a list of peptides that span it
	 * Integer ProteinID->ArrayList String Peptide
	 */
	private Hashtable Protein2Peptide;
	/**
	 * The name of each protein
	 * Integer proteinID->String ProteinName
	 */
	private Hashtable Protein2Name;
	/**
	 * The set of proteins each peptide maps to
	 * String Peptide->ArrayList Integer proteinID
	 */
	private Hashtable Peptide2Protein;
	/**
	 * The final list of proteins chosen
	 * ArrayList Integer ID
	 */
	private ArrayList FinalProteinList;
	/**
	 * The list of proteins each peptide maps to
	 * String Pepetide->ArrayList Integer Protein
	 */
	private Hashtable FinalPeptide2Protein;
	/**
	 * The sequence coverage of each protein
	 * Integer -> Double
	 */
	private Hashtable FinalCoverage;
	/**
	 * In Score-mode, the hashtable stores the best local FDR of each peptide,
	 * used for computing the protein score
	 * 
	 * String Pepetide->double LocalFDR
	 */
	private Hashtable Peptide2BestLFDR;
	
	/**
	 * Entry i holds how many distinct peptides had been mapped to proteins after reading the i-th
	 * sorted input file; it is sized to the file count only when PlotFile is set.
	 */
	private int[] DiscoveryCurveCounts;
	/**
	 * Entry i holds the size of the protein list chosen after the i-th file, parallel to
	 * DiscoveryCurveCounts.
	 */
	private int[] ProteinCounts;
	
	/**
	 * The set of peptides of each chosen protein
	 * Integer ProteinID->ArrayList String Peptides
	 */
	private Hashtable FinalProtein2Peptides;
	
	/**
	 * Constructor for Parismony collapsing
	 * If Input is a file, then just this file is counted, otherwise the whole directory will be read
	 * 
	 * @param InputDir
	 * @param OutputFile
	 * @param Proteome
	 */
	public ChooseProteins(String InputDir, String OutputFile, String Proteome, String PlotFile) {
		// A directory contributes every entry Utils.ListDir returns; any other path is taken as a
		// single results file.
		if(Utils.IsDir(InputDir)) {
			InputFiles = Utils.ListDir(InputDir);
			this.OutputFile = OutputFile;
		}else {
			InputFiles = new String[1];
			InputFiles[0] = InputDir;
			this.OutputFile = OutputFile;
		}
		// Parsimony leaves MinPep at -1, so when a plot is drawn, the per-file Maximony pass keeps
		// every protein found so far, since each has at least one peptide.
		Scheme = 0;
		// The proteome trie is opened at construction, before any results file is read.
		this.Proteome = new TrieDB(Proteome);
		this.PlotFile = PlotFile;
	}
	/**
	 * Constructor for Maximony collapsing
	 * If Input is a file, then just this file is counted, otherwise the whole directory will be read
	 * 
	 * @param InputDir
	 * @param OutputFile
	 * @param MinPep
	 */
	public ChooseProteins(String InputDir, String OutputFile, int MinPep, String Proteome, String plotFile) {
		if(Utils.IsDir(InputDir)) {
			InputFiles = Utils.ListDir(InputDir);
			this.OutputFile = OutputFile;
		}else {
			InputFiles = new String[1];
			InputFiles[0] = InputDir;
			this.OutputFile = OutputFile;
		}
		// Maximony keeps proteins whose peptide count reaches MinPep; main rejects values below 1.
		Scheme = 1;
		this.MinPep = MinPep;
		this.Proteome = new TrieDB(Proteome);
		this.PlotFile = plotFile;
	}
	
	/**
	 * Constructor for Score collapsing
	 * If Input is a file, then just this file is counted, otherwise the whole directory will be read
	 * 
	 * @param InputDir
	 * @param OutputFile
	 * @param MinProb
	 */
	public ChooseProteins(String InputDir, String OutputFile, double MinProb, String Proteome, String plotFile) {
		if(Utils.IsDir(InputDir)) {
			InputFiles = Utils.ListDir(InputDir);
			this.OutputFile = OutputFile;
		}else {
			InputFiles = new String[1];
			InputFiles[0] = InputDir;
			this.OutputFile = OutputFile;
		}
		// Score mode keeps proteins whose ComputeProb value reaches MinProb; main only accepts
		// values from 0 to 1.
		Scheme = 2;
		this.MinProb = MinProb;
		this.Proteome = new TrieDB(Proteome);
		this.PlotFile = plotFile;
	}
	/**
	 * Chooses the best set of proteins, and creates all of the data structures
	 *
	 */
	public void ChooseWisely() {
		// PopulateHashes must run first: every chooser reads the tables it builds, and in
		// Parsimony mode the chooser empties Protein2Peptide as it goes.
		PopulateHashes();
		System.out.println("Total Peptides loaded: "+Peptide2Protein.size());
		System.out.println("Total Proteins to consider: "+Protein2Name.size());
		if(Scheme == 0)
			ChooseProteinsParsimony();
		else if(Scheme == 1)
			ChooseProteinsMaximony();
		else if(Scheme == 2)
			ChooseProteinsScore();
		// FinalProteinList here comes from the final chooser call, which rebuilds all Final*
		// tables, so the per-file runs made while plotting do not carry into the report.
		System.out.println("Total proteins accepted: "+FinalProteinList.size());
		if(OutputFile != null) {
			System.out.println("Writing final protein list to "+OutputFile);
			WriteOutput();
		}
		if(PlotFile != null) {
			PlotDiscoveryCurve();
		}
	}
	
	/**
	 * Create the discovery curve of peptides and proteins
	 *
	 */
	private void PlotDiscoveryCurve() {
		String title = "Peptide and Protein"+"DiscoveryCurve ("+Utils.GetVersion()+")";
        new ApplicationFrame(title);

		XYSeries series = new XYSeries( "Peptides" );
	      XYSeries series2 = new XYSeries( "Proteins" );

	      // Point i sits at x = 40000*(i+1), so the third file's counts plot at 120000 on the
	      // Spectra axis; both series share that x value.
	      for (int i = 0; i < DiscoveryCurveCounts.length; i++) {
	    	  series.add(40000.0*(i+1), DiscoveryCurveCounts[i]);
	    	  series2.add(40000.0*(i+1), ProteinCounts[i]);
	      }
	      XYSeriesCollection dataset = new XYSeriesCollection( );
	      dataset.addSeries( series );
	      dataset.addSeries( series2 );
	      
	      JFreeChart chart = ChartFactory.createXYLineChart(title,"Spectra","Counts",dataset,PlotOrientation.VERTICAL,true,true,false);
	      
	      chart.setBackgroundPaint(java.awt.Color.white);
	      XYPlot plot = chart.getXYPlot( );
	      plot.setBackgroundPaint(java.awt.Color.lightGray);
	      plot.setDomainGridlinePaint(java.awt.Color.white);
	      plot.setRangeGridlinePaint(java.awt.Color.white);
	      
	      XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(); 
	      // Series 0 (peptides) is drawn as shapes without lines, and series 1 (proteins) as a
	      // line without shapes.
	      renderer.setSeriesLinesVisible(0, false);
	      renderer.setSeriesShapesVisible(1, false);
	      plot.setRenderer( renderer );
	      
	      NumberAxis rangeAxis = ( NumberAxis ) plot.getRangeAxis();
	      // Integer tick units keep the count axis from showing fractional labels.
	      rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
	      BufferedImage	Image = chart.createBufferedImage(1000, 1000);
	      System.out.println("Created discovery curve..."+PlotFile);
	      try{
		      // A failed write is only reported on stderr; the run still ends normally.
		      ImageIO.write(Image,"png",new File(PlotFile));
	      }catch (Exception E) {
	    	  System.err.println(E.getMessage());
	      }
	}

	/**
	 * Writes all of the protein output to a file
	 *
	 */
	private void WriteOutput() {
		FileWriter f = null;
		try {
			// Any failure opening, writing or closing this file ends the whole program with status
			// -1.
			f = new FileWriter(OutputFile);
			f.write("#ProteinName\tCoverage\tNumPeptides\tUniquePeptides\tSharedPeptides\n");
		} catch (IOException E) {
			E.printStackTrace();
			System.exit(-1);
		}
		
		ArrayList Uniques = new ArrayList();
		ArrayList Nots = new ArrayList();
		
		for(int i=0;i<FinalProteinList.size();i++) {
			Integer ProteinID = (Integer)FinalProteinList.get(i);
			String ProteinName = Proteome.getProteinName(ProteinID.intValue());
			// The two buffers are reused across proteins, so they are cleared before each one.
			Uniques.clear();
			Nots.clear();
			ArrayList Peps = (ArrayList)FinalProtein2Peptides.get(ProteinID);
			for(int k=0;k<Peps.size();k++) {
				String CurrPep = (String)Peps.get(k);
				// A peptide counts as shared when its FinalPeptide2Protein entry lists more than
				// one chosen protein; in Parsimony mode each list holds one protein, so every
				// peptide lands in the unique column.
				if(((ArrayList)FinalPeptide2Protein.get(CurrPep)).size() > 1) {
					Nots.add(CurrPep);
				}else {
					Uniques.add(CurrPep);
				}
			}
			
			try {
				// Columns follow the header: name from the trie, coverage fraction, peptide count,
				// then unique and shared peptides, each joined with commas.
				f.write(ProteinName+"\t"+((Double)FinalCoverage.get(ProteinID)).doubleValue()+"\t"+
						((ArrayList)FinalProtein2Peptides.get(ProteinID)).size()+"\t"+
						Utils.JoinStringArray(Utils.ConvertArraylistToStringArray(Uniques),",")+
						"\t"+
						Utils.JoinStringArray(Utils.ConvertArraylistToStringArray(Nots),",")+
						"\n");
			} catch (IOException E) {
				E.printStackTrace();
			    System.exit(-1);
			}
		}
		try {
			f.close();
		} catch (IOException E) {
			E.printStackTrace();
			System.exit(-1);
		}
	}
	/**
	 * Implements Parsimony scheme
	 *
	 */
	private void ChooseProteinsParsimony() {
		FinalProteinList = new ArrayList();
		FinalPeptide2Protein = new Hashtable();
		FinalProtein2Peptides = new Hashtable();
		FinalCoverage = new Hashtable();
		
		// Greedy loop: each round takes the protein with the most remaining peptides, then strips
		// those peptides from every unchosen protein, so each peptide is credited to exactly one
		// protein.
		while(Protein2Peptide.size() > 0) {
			
			// First find the protein with the most peptides
			Enumeration E = Protein2Peptide.keys();
			int MaxPeptides = 0;
			int ProteinID = -1;
			while(E.hasMoreElements()) {
				int CurrProteinID = ((Integer)E.nextElement()).intValue();
				ArrayList Peptides = (ArrayList)Protein2Peptide.get(CurrProteinID);
				// The strict comparison keeps the first protein seen in Hashtable enumeration
				// order when counts tie.
				if(Peptides.size() > MaxPeptides) {
					MaxPeptides = Peptides.size();
					ProteinID = CurrProteinID;
				}
			}
			
			// Once every remaining protein has lost all its peptides, the loop ends here; proteins
			// still in Protein2Peptide are simply not chosen.
			if(MaxPeptides == 0) {
				return;
			}
			
			//Found one, so record it
			if(Debug) {
				System.out.println("Chose protein "+ProteinID+" with "+MaxPeptides+" peptides");
				System.out.println(Protein2Name.get(new Integer(ProteinID)));
			}
			// Removing the protein from Protein2Peptide keeps it out of later rounds, and since
			// the table is not restored, this method can run only once per load.
			ArrayList ChosenPeps = (ArrayList)Protein2Peptide.remove(new Integer(ProteinID));
			FinalProtein2Peptides.put(new Integer(ProteinID), ChosenPeps);
			// The protein joins FinalProteinList before the inner loop, so the contains check
			// below skips it as well as earlier choices, which are no longer in Protein2Peptide.
			FinalProteinList.add(new Integer(ProteinID));
			FinalCoverage.put(new Integer(ProteinID), ComputeProteinCoverage(ProteinID,ChosenPeps));
			
			ArrayList ProtList= new ArrayList();
			// One single-entry list object is shared as the protein list of all of this protein's
			// peptides.
			ProtList.add(new Integer(ProteinID));
			/**
			 * Add this protein to each peptide's protein list
			 */
			for(int i=0;i<ChosenPeps.size();i++) {
				FinalPeptide2Protein.put(ChosenPeps.get(i), ProtList);
				/**
				 * Get the list of all other proteins and remove that peptide
				 */
				ArrayList OtherProteins = (ArrayList)Peptide2Protein.get(ChosenPeps.get(i));
				for(int j=0;j<OtherProteins.size();j++) {
					Integer OtherProteinID = (Integer)OtherProteins.get(j);
					if(!FinalProteinList.contains(OtherProteinID)) {
						ArrayList OtherProteinPeps = (ArrayList)Protein2Peptide.get(OtherProteinID);
						// Example: if peptide X maps to proteins 3 and 7 and protein 3 is chosen,
						// X is removed from protein 7's list, lowering 7's count for the next
						// round.
						OtherProteinPeps.remove(ChosenPeps.get(i));
						Protein2Peptide.put(OtherProteinID, OtherProteinPeps);
					}
				}
			}
		}
	}
	
	/**
	 * This chooses proteins based on their MScore
	 *
	 */
	private void ChooseProteinsScore() {
			
		// Set to true by hand to print each protein's probability; it ignores the Debug flag.
		boolean LocalDebug = false;
		FinalProteinList = new ArrayList();
		FinalPeptide2Protein = new Hashtable();
		FinalProtein2Peptides = new Hashtable();
		FinalCoverage = new Hashtable();
		
		// Unlike Parsimony, each protein is judged alone and Protein2Peptide is left intact, which
		// lets this run again after each file while plotting.
		Enumeration E = Protein2Peptide.keys();
		
		while(E.hasMoreElements()) {
			int CurrProteinID = ((Integer)E.nextElement()).intValue();
			ArrayList Peptides = (ArrayList)Protein2Peptide.get(CurrProteinID);
			double Prob = ComputeProb(Peptides);
			if(LocalDebug) {
				String Name = (String)Protein2Name.get(new Integer(CurrProteinID));
				System.out.println("Considering protein "+Name+" : "+Prob);
			}
			// The threshold is inclusive, so a MinProb of 0 accepts every protein.
			if(Prob >= MinProb) {
				FinalProteinList.add(new Integer(CurrProteinID));
				// The Final tables hold the same list objects as Protein2Peptide, not copies.
				FinalProtein2Peptides.put(new Integer(CurrProteinID), Peptides);
				FinalCoverage.put(new Integer(CurrProteinID), ComputeProteinCoverage(CurrProteinID,Peptides));
				for(int i=0;i<Peptides.size();i++) {
					ArrayList ProtList;
					// A peptide may belong to several accepted proteins, so its list is grown
					// rather than replaced.
					if(FinalPeptide2Protein.containsKey(Peptides.get(i))) {
						ProtList = (ArrayList)FinalPeptide2Protein.get(Peptides.get(i));
					}else {
						ProtList = new ArrayList();
					}
					ProtList.add(new Integer(CurrProteinID));
					FinalPeptide2Protein.put(Peptides.get(i), ProtList);
				}
			}
		}
		return;	
	}
	
	/**
	 * Compute the probability of observing a protein given a set of peptides and their confidence
	 * 
	 * @param Peptides
	 * @return
	 */
	private double ComputeProb(ArrayList Peptides) {
		// Ret is the chance that no peptide supports the protein: each peptide contributes 1 - (1
		// - LFDR)/n, its correctness split evenly across the n proteins it maps to. Example: a
		// unique peptide with LFDR 0.1 gives 0.1, and a peptide with LFDR 0.2 shared by two
		// proteins gives 0.6, so Ret is 0.06 and the result is 0.94. An empty list returns 0.
		double Ret = 1.0;
		for (int i = 0; i < Peptides.size(); i++) {
			// Each peptide in a protein's list has a Peptide2Protein entry naming at least one
			// protein, because PopulateHashes fills both tables together.
			double LocationCount = ((ArrayList)Peptide2Protein.get(Peptides.get(i))).size();
			// Peptide2BestLFDR holds the lowest LFDR seen for the peptide across all files, so its
			// best match decides its weight.
			double LocalFDR = ((Double)Peptide2BestLFDR.get(Peptides.get(i))).doubleValue();
			
			Ret *= 1.0 - (1.0-LocalFDR)/LocationCount;
		}
		return 1.0 - Ret;
	}

	/**
	 * Implements Maximony scheme
	 *
	 */
	private void ChooseProteinsMaximony() {
		FinalProteinList = new ArrayList();
		FinalPeptide2Protein = new Hashtable();
		FinalProtein2Peptides = new Hashtable();
		FinalCoverage = new Hashtable();
		
		Enumeration E = Protein2Peptide.keys();
		while(E.hasMoreElements()) {
			int CurrProteinID = ((Integer)E.nextElement()).intValue();
			ArrayList Peptides = (ArrayList)Protein2Peptide.get(CurrProteinID);
			// At least MinPep peptides are needed; each peptide counts for every protein
			// containing it, so shared peptides can admit several proteins.
			if(Peptides.size() >= MinPep) {
				if(Debug) {
					System.out.println("Chose protein "+CurrProteinID+" with "+Peptides.size()+" peptides");
					System.out.println(Protein2Name.get(new Integer(CurrProteinID)));
				}	
				FinalProtein2Peptides.put(new Integer(CurrProteinID),
						Peptides);
				FinalProteinList.add(new Integer(CurrProteinID));
				FinalProtein2Peptides.put(new Integer(CurrProteinID), Peptides);
				// Coverage is boxed as a Double because WriteOutput casts it back to Double.
				FinalCoverage.put(new Integer(CurrProteinID),new Double(ComputeProteinCoverage(CurrProteinID,Peptides)));
				for(int i=0;i<Peptides.size();i++) {
					ArrayList ProtList;
					if(FinalPeptide2Protein.containsKey(Peptides.get(i))) {
						ProtList = (ArrayList)FinalPeptide2Protein.get(Peptides.get(i));
					}else {
						ProtList = new ArrayList();
					}
					ProtList.add(new Integer(CurrProteinID));
					FinalPeptide2Protein.put(Peptides.get(i), ProtList);
				}
			}
		}
	}
	
	/**
	 * Computes the sequence coverage under the set of peptides for a protein
	 * 
	 * @param ProteinID
	 * @param Peptides
	 * @return
	 */
	private double ComputeProteinCoverage(int ProteinID,ArrayList Peptides) {
		String CurrProtein = Proteome.getProteinSequence(ProteinID);
		// One flag per residue lets overlapping peptides count each position once; for example, in
		// a 10-residue protein, peptides at positions 2-4 and 4-6 cover 5 residues, giving 0.5.
		boolean[] Covered = new boolean[CurrProtein.length()];
		double CoveredCount = 0.0;
		
		for(int i=0;i<Peptides.size();i++) {
			String CurrPeptide = (String)Peptides.get(i);
			// Only the first occurrence is marked, even when the peptide appears more than once in
			// the sequence.
			int Index = CurrProtein.indexOf(CurrPeptide);
			for(int j=Index;j<Index+CurrPeptide.length();j++) {
				if(!Covered[j]) {
					CoveredCount++;
				}
				Covered[j] =true;
			}
		}
		return CoveredCount/Covered.length;
	}
	
	
	
	/**
	 * Read in each ResultsFile and put their peptides in hashes
	 *
	 */
	private void PopulateHashes() {
		// Tables are rebuilt from scratch on each call; Protein2Name keeps the first name reported
		// for each protein ID.
		Protein2Name = new Hashtable();
		Protein2Peptide = new Hashtable();
		Peptide2Protein =new Hashtable();
		
		// With a plot, Parsimony is swapped for Maximony in the per-file runs, because the greedy
		// chooser empties Protein2Peptide and could not run again.
		if(PlotFile != null) {
			if(Scheme == 0) {
				System.out.println("WARNING: Unable to draw protein discovery curve in Parsimony mode, drawing in Maximony mode instead");
			}
			DiscoveryCurveCounts = new int[InputFiles.length];
			ProteinCounts =  new int[InputFiles.length];
		}
		
		// Peptides waiting for a trie lookup; they are sent to GetAllLocations in batches of
		// TrieDB.MAX_PEPTIDES.
		ArrayList CurrPeptides = new ArrayList();
		
		// This table is created only in score mode, and its presence switches on the LFDR tracking
		// below.
		if(Scheme == 2) {
			Peptide2BestLFDR = new Hashtable();
		}
		
		// Files are read in the order returned by Utils.SortIncreasingOrder, which also fixes the
		// order of points on the discovery curve.
		InputFiles = (String[])Utils.SortIncreasingOrder(InputFiles);
		
		for(int i=0;i<InputFiles.length;i++) {
			System.out.println("Loading peptides from "+InputFiles[i]);
			InspectAnnotation[] Anns = InspectAnnotation.LoadInspectResultsFile(InputFiles[i]);
			
			for(int j=0;j<Anns.length;j++) {
				// Modifications are stripped, so modified and unmodified forms of a sequence count
				// as one peptide.
				String CurrPeptide = Utils.GetUnModded(Anns[j].Annotation);
				
				// The best LFDR is updated before the already-mapped check, so repeat hits of a
				// known peptide can still lower its value.
				if(Peptide2BestLFDR != null) {
					if(!Peptide2BestLFDR.containsKey(CurrPeptide)) {
						Peptide2BestLFDR.put(CurrPeptide, new Double(Anns[j].LocalFDR));
					}else {
						double OldVal = ((Double)Peptide2BestLFDR.get(CurrPeptide)).doubleValue();
						if(Anns[j].LocalFDR < OldVal) {
							Peptide2BestLFDR.put(CurrPeptide, new Double(Anns[j].LocalFDR));
						}
					}
				}
				
				// Peptides already mapped need no second trie search.
				if(Peptide2Protein.containsKey(CurrPeptide)) {
					continue;
				}
				
				// The contains check keeps a peptide from entering the same batch twice.
				if(!CurrPeptides.contains(CurrPeptide)) {
					CurrPeptides.add(CurrPeptide);
					if(CurrPeptides.size() >= TrieDB.MAX_PEPTIDES) {
						if(Debug) {
							System.out.println("Loaded "+CurrPeptides.size()+" peptides 2 search");
						}
						// The batch is resolved in one trie pass; the result maps each peptide to
						// a list of location rows read through TrieLocationColumns.
						Hashtable AllLocations = Proteome.GetAllLocations(Utils.ConvertArraylistToStringArray(CurrPeptides));
						
						for(int p=0;p<CurrPeptides.size();p++) {
							CurrPeptide = (String)CurrPeptides.get(p);
							ArrayList P = new ArrayList();
							ArrayList Locations = (ArrayList)AllLocations.get(CurrPeptide);
							// A peptide with no location is reported and added to no table.
							if(Locations == null || Locations.size()==0) {
								System.out.println("WARNING: Peptide '"+CurrPeptide+"' does not have any locations!");
							}else {
								for(int k=0;k<Locations.size();k++) {
									Object[] Loc = (Object[])Locations.get(k);
									
									Integer ProteinID = (Integer)Loc[TrieDB.TrieLocationColumns.ProteinID];
									//a peptide found more than once in a protein counts once for it
									if(P.contains(ProteinID)) continue;
									
									if(!Protein2Name.containsKey(ProteinID)) {
										Protein2Name.put(ProteinID, Loc[TrieDB.TrieLocationColumns.ProteinName]);
									}
									ArrayList L = null;
									if(Protein2Peptide.containsKey(ProteinID)) {
										L = (ArrayList)Protein2Peptide.get(ProteinID);
									} else {
										L = new ArrayList();
									}
									// Both directions are recorded together: the peptide joins the
									// protein's list here, and the protein joins P, which becomes
									// the peptide's Peptide2Protein entry.
									L.add(CurrPeptide);
									Protein2Peptide.put(ProteinID, L);
									P.add(ProteinID);
								}
								Peptide2Protein.put(CurrPeptide, P);
							}
						}
						// Clearing lets the next batch start empty; peptides just resolved now hit
						// the already-mapped check.
						CurrPeptides.clear();
					}
				}
			}
			
			// When plotting, the partial batch is flushed at the end of each file so this file's
			// counts include all its new peptides; without a plot, leftovers carry into the next
			// file and are flushed after the loop.
			if(PlotFile != null) {
				if(CurrPeptides.size() > 0) {
					System.out.println("Loaded "+CurrPeptides.size()+" peptides 2 search");
					Hashtable AllLocations = Proteome.GetAllLocations(Utils.ConvertArraylistToStringArray(CurrPeptides));

					for(int p=0;p<CurrPeptides.size();p++) {
						String CurrPeptide = (String)CurrPeptides.get(p);
						ArrayList P = new ArrayList();
						ArrayList Locations = (ArrayList)AllLocations.get(CurrPeptide);
						if(Locations == null || Locations.size()==0) {
							System.out.println("WARNING: Peptide '"+CurrPeptide+"' does not have any locations!");
							// Unlike the batch path above, unlocated peptides skip straight to the
							// next one; either way they get no Peptide2Protein entry.
							continue;
						}
						for(int k=0;k<Locations.size();k++) {
							Object[] Loc = (Object[])Locations.get(k);
								
							Integer ProteinID = (Integer)Loc[TrieDB.TrieLocationColumns.ProteinID];
							//a peptide found more than once in a protein counts once for it
							if(P.contains(ProteinID)) continue;
							
							if(!Protein2Name.containsKey(ProteinID)) {
								Protein2Name.put(ProteinID, Loc[TrieDB.TrieLocationColumns.ProteinName]);
							}
							ArrayList L = null;
							if(Protein2Peptide.containsKey(ProteinID)) {
								L = (ArrayList)Protein2Peptide.get(ProteinID);
							} else {
								L = new ArrayList();
							}
							L.add(CurrPeptide);
							Protein2Peptide.put(ProteinID, L);
							P.add(ProteinID);
						}
						Peptide2Protein.put(CurrPeptide, P);
					}
					CurrPeptides.clear();
				}
				//a file that adds no new peptides still has its point on the curve
				System.out.println("Choosing proteins...");
				// This counts the mapped peptides so far, and since Peptide2Protein only grows,
				// the count never drops between files.
				DiscoveryCurveCounts[i] = Peptide2Protein.size();
				// This per-file chooser run replaces the Final* tables, which the final call in
				// ChooseWisely rebuilds again.
				if(Scheme == 0 || Scheme ==1) 
					ChooseProteinsMaximony();
				else if(Scheme == 2) 
					ChooseProteinsScore();
				ProteinCounts[i] = FinalProteinList.size();
				System.out.println(DiscoveryCurveCounts[i]+" "+ProteinCounts[i]);
			}
		}
			
		
		
		// Flushes what remains after the last file; leftovers reach this point only when no plot
		// file is set, because the per-file flush otherwise empties the batch.
		if(CurrPeptides.size() > 0) {
			if(Debug)
				System.out.println("Have "+CurrPeptides.size()+" left over peptides to search!!");
			Hashtable AllLocations = Proteome.GetAllLocations(Utils.ConvertArraylistToStringArray(CurrPeptides));

			for(int p=0;p<CurrPeptides.size();p++) {
				String CurrPeptide = (String)CurrPeptides.get(p);
				ArrayList P = new ArrayList();
				ArrayList Locations = (ArrayList)AllLocations.get(CurrPeptide);
				if(Locations == null || Locations.size()==0) {
					System.out.println("WARNING: Peptide '"+CurrPeptide+"' does not have any locations!");
				}else {

					for(int k=0;k<Locations.size();k++) {
						Object[] Loc = (Object[])Locations.get(k);

						Integer ProteinID = (Integer)Loc[TrieDB.TrieLocationColumns.ProteinID];
						//a peptide found more than once in a protein counts once for it
						if(P.contains(ProteinID)) continue;

						if(!Protein2Name.containsKey(ProteinID)) {
							Protein2Name.put(ProteinID, Loc[TrieDB.TrieLocationColumns.ProteinName]);
						}
						ArrayList L = null;
						if(Protein2Peptide.containsKey(ProteinID)) {
							L = (ArrayList)Protein2Peptide.get(ProteinID);
						} else {
							L = new ArrayList();
						}
						L.add(CurrPeptide);
						Protein2Peptide.put(ProteinID, L);
						P.add(ProteinID);
					}
					Peptide2Protein.put(CurrPeptide, P);
				}
			}
			CurrPeptides.clear();
		}
	}
	
	
	/**
	 * Read in command line arguments and run the protein chooser
	 * 
	 * @param args: Command line arguments
	 */
	public static void main(String[] args) {
		
		// takesValue is parallel to options; only -d is a bare flag.
		String[] options = {"-r","-w","-c","-m","-s","-d","-t","-p"};
		boolean[] takesValue = {true,true,true,true,true,false,true,true};
		Hashtable CommandLineArgs = Utils.ParseCommandLine( args, options, takesValue);
		
		// Missing required options end the program with exit status 0 after printing the usage.
		if(!CommandLineArgs.containsKey("-r") || !CommandLineArgs.containsKey("-c")
				|| !CommandLineArgs.containsKey("-t")) {
			System.err.println("ERROR: Must specify an input file/directory, a proteome file, and a choosing scheme!");
			System.err.println(UsageInfo);
			System.exit(0);
		}
		
		String InputDir = (String)CommandLineArgs.get("-r");
		// The input path must name an existing file or directory.
		if(!(Utils.IsFile(InputDir))&&!(Utils.IsDir(InputDir))) {
			System.err.println("ERROR: Invalid file/directory path '"+InputDir+"'!");
			System.err.println(UsageInfo);
			System.exit(-1);
		}
		
		String OutputFile = null;
		if(CommandLineArgs.containsKey("-w")) {
			OutputFile = (String)CommandLineArgs.get("-w");
		}
		
		String PlotFile = null;
		if(CommandLineArgs.containsKey("-p")) {
			PlotFile = (String)CommandLineArgs.get("-p");
		}
		
		String Proteome = (String)CommandLineArgs.get("-t");
		if(!Utils.IsFile(Proteome)) {
			System.err.println("ERROR: Invalid proteome file '"+Proteome+"'\n");
			System.err.println(UsageInfo);
			System.exit(-1);
		}

		// A non-numeric -c value makes parseInt throw NumberFormatException before any of the
		// checks below.
		int Scheme = Integer.parseInt((String)CommandLineArgs.get("-c"));
		
		ChooseProteins chooser = null;
		
		if(Scheme == 0) {
			chooser = new ChooseProteins(InputDir,OutputFile,Proteome,PlotFile);
		} else if(Scheme == 1) {
			
			if(!CommandLineArgs.containsKey("-m") ||
					!CommandLineArgs.containsKey("-t")) {
				System.err.println("ERROR: Must specify peptide/protein with -m option and proteome file with -t option to use Maximony scheme\n");
				System.err.println(UsageInfo);
				System.exit(-1);
			}
			
			
			int PepCount = Integer.parseInt((String)CommandLineArgs.get("-m"));
			// A count of zero or below is rejected.
			if(PepCount <= 0) {
				System.err.println("ERROR: Must specify peptide/protein > 0 with -m option to use Maximony scheme\n");
				System.err.println(UsageInfo);
				System.exit(-1);
			}
			
			chooser = new ChooseProteins(InputDir,OutputFile,PepCount, Proteome, PlotFile);
			
			
		} else if(Scheme == 2) {
			
			if(!CommandLineArgs.containsKey("-s")) {
				System.err.println("ERROR: Must specify protein probability with -s option to use Score-based scheme\n");
				System.err.println(UsageInfo);
				System.exit(-1);
			}
			
			double MinProb = Double.parseDouble( (String)CommandLineArgs.get("-s"));
			// The probability must lie in [0, 1], bounds included.
			if((MinProb < 0) || (MinProb > 1) ) {
				System.err.println("ERROR: Must specify valid protein probability  with -s option to use MScore-based scheme\n");
				System.err.println(UsageInfo);
				System.exit(-1);
			}
			
			chooser = new ChooseProteins(InputDir,OutputFile,MinProb,Proteome,PlotFile);
			
		} else {
			System.err.println("ERROR: Must specify a choosing scheme of 0, 1 or 2 with -c option\n");
			System.err.println(UsageInfo);
			System.exit(-1);
		}
		
		// Setting Debug after construction is early enough because nothing reads it until
		// ChooseWisely.
		if(CommandLineArgs.containsKey("-d")) 
			chooser.Debug = true;
		
		chooser.ChooseWisely();
	}

}
