/*
 * Splits text into sentences, tokenizes, POS-tags and chunks each one with OpenNLP models loaded
 * in the constructor, then collects noun-phrase terms. Before tokenizing, double quotes become
 * spaces and the first "http:" link is cut out. Inside each NP chunk, consecutive non-stopword
 * tokens are gathered into a Phrase. A phrase is kept only if some token's tag contains "N". The
 * result holds one vector per sentence that yielded at least one phrase. The model fields are
 * shared by every extractTerms call.
 */
package nlp;

import data.nlp.Phrase;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.lang.english.PosTagger;
import opennlp.tools.lang.english.SentenceDetector;
import opennlp.tools.lang.english.Tokenizer;
import opennlp.tools.lang.english.TreebankChunker;
import opennlp.tools.postag.POSDictionary;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.sentdetect.SentenceDetectorME;

public class OpenNLPTermExtractor extends TermExtractor {

	SentenceDetectorME sdetector;
	Tokenizer tokenizer;
	POSTaggerME tagger;
	POSDictionary dictionary;
	ChunkerME chunker;
	
	/**
	 * Looks the name up on the classpath first and falls back to a file path relative to the
	 * working directory; if neither exists, FileInputStream throws FileNotFoundException.
	 */
	private InputStream getStream(String name) throws FileNotFoundException{
		InputStream is = null;
		try{
			is = this.getClass().getClassLoader().getResourceAsStream(name);
		}catch(Exception e){}
		if(is == null)
			is = new FileInputStream(name);
		return is;
	}
	/**
	 * A model that fails to load throws IllegalStateException, naming the cause.
	 */
	protected OpenNLPTermExtractor(){
		try {
			sdetector   = new SentenceDetector(getStream("sentdetect/EnglishSD.bin.gz"),"EnglishSD.bin.gz");
			tokenizer   = new Tokenizer(getStream("tokenize/EnglishTok.bin.gz"), "EnglishTok.bin.gz");
			// The dictionary has to be built before the tagger, which takes it as an argument.
			dictionary  = POSDictionary.create(getStream("parser/tagdict"));
			tagger      = new PosTagger(getStream("parser/tag.bin.gz"), "tag.bin.gz", dictionary);
			chunker     = new TreebankChunker(getStream("chunker/EnglishChunk.bin.gz"), "EnglishChunk.bin.gz"); 
		}catch (IOException e) { throw new IllegalStateException("OpenNLP models could not be loaded", e);}
	}
	
	public Vector<Vector<Phrase>> extractTerms(String content){
		Vector<Vector<Phrase>> terms = new Vector<Vector<Phrase>>();
		String[] sentences   = sdetector.sentDetect(content);
	    for (String sentence : sentences) {
		     Vector<Phrase> sentencePhrases = new Vector<Phrase>();
	        	
	    	//hyperlinks are noise
	    	sentence = sentence.replaceAll("\"", " ");
 
	    	if(sentence.contains("http:")){
	        	String beforeLink = sentence.substring(0,sentence.indexOf("http:"));
	        	sentence = sentence.substring(sentence.indexOf("http:"));
	     	     	
	        	if(sentence.indexOf(' ') != -1){
	        		sentence = sentence.substring(sentence.indexOf(' '));
	        		sentence = beforeLink.concat(sentence);
	        	}
	        	else
	        		sentence = beforeLink;
	    	}
	    	
	     	String[] toks = tokenizer.tokenize(sentence);	 
	     	
	     	String[] tags = tagger.tag(toks);
	     	
	     	String[] chunks = chunker.chunk(toks, tags);
	     	
	     	int i=0;
	     	Phrase p = new Phrase(); 
	     	boolean validNounPhrase = false;
	     	
	     	// Cleans each token in place before it is judged, so phrases store the cleaned form;
	     	// the tags and chunks still come from the uncleaned tokens.
	     	for(i=0;i<toks.length;i++){
	     		// lower-case capitalized words (e.g. at the start of a sentence)
	     		if(toks[i].length() > 1 && Character.isUpperCase(toks[i].charAt(0)) && Character.isLowerCase(toks[i].charAt(1))){
	    	    		toks[i]= Character.toLowerCase(toks[i].charAt(0))+toks[i].substring(1);
	     		}
	     		// Leading '.', '(' or '[' are stripped and may empty the token; the trailing loop
	     		// below keeps at least one character.
	     		while(toks[i].length()>0 && (toks[i].charAt(0) == '.' || toks[i].charAt(0) == '(' || toks[i].charAt(0) == '['))
	     			toks[i]=toks[i].substring(1);
	     		while(toks[i].length()>1 && (toks[i].charAt(toks[i].length()-1) == '.' || toks[i].charAt(toks[i].length()-1) == ')' || toks[i].charAt(toks[i].length()-1) == ']'))
	     			toks[i]=toks[i].substring(0,toks[i].length()-1);
	     			
	    		// Removes numbered-list markers, e.g. "1.computer" becomes "computer".
	    		toks[i] = toks[i].replaceAll("(\\p{Punct}|\\p{Space})*\\p{Digit}+(|\\p{Space})*(\\p{Punct})+","");
	    		// A chunk tag starting with 'B' opens a new NP, so the phrase built so far is
	    		// flushed first if it holds a noun and its surface form is not a stopword. Trace:
	    		// a/NN/B-NP, b/NN/I-NP, c/VB/O gives the phrase "a b", added when c is reached.
	    		if(chunks[i].contains("NP")){
	    				if(chunks[i].charAt(0) == 'B' && validNounPhrase && !StopWordsDetector.isStopword(p.getSurfaceForm())){
	    				if(!sentencePhrases.contains(p)){
	    					sentencePhrases.add(p);
	    				}	
	    				p = new Phrase();
	    				validNounPhrase = false;
	    			}
	    			
	    			// A stopword inside an NP ends the current phrase; it is kept only if a noun
	    			// was seen, and otherwise discarded.
	    			if(!StopWordsDetector.isStopword(toks[i])){
	    				if(tags[i].contains("N"))
	    					validNounPhrase = true;
	    				p.addWord(toks[i], tags[i]);
	    			}
	    			else if(p.size() > 0 && validNounPhrase){
	        				if(!sentencePhrases.contains(p)){
	    					sentencePhrases.add(p);
	    				}	
	    				p = new Phrase();
	    				validNounPhrase = false;
	    			}
	    			else{
	    				p= new Phrase();
	    				validNounPhrase = false;
	    			}
	    		}
	    		else {
	    			// A token outside any NP closes the open phrase.
	    			if(p.size() > 0 && validNounPhrase){
	    				if(!sentencePhrases.contains(p)){
		    				sentencePhrases.add(p);
		    			}
	    			}	
	    			p = new Phrase();
	    			validNounPhrase = false;
	    		}           
	    	}
	     	
	     		     	
	     	// Flushes a phrase still open at the end of the sentence, which the loop never closes.
	     	if(p.size() > 0 && validNounPhrase && !StopWordsDetector.isStopword(p.getSurfaceForm())){
	    		if(!sentencePhrases.contains(p)){
	    			sentencePhrases.add(p);
	    		}
	    		p = new Phrase();
	    		validNounPhrase = false;
	    	}
	     	
	     	// Sentences without phrases are skipped, so result positions need not match sentence
	     	// positions.
	     	if(sentencePhrases.size()>0) terms.add(sentencePhrases);
	    }
		return terms;
	}
	/**
	 * Runs the extractor on a fixed sample and prints each sentence's phrases on one line to
	 * stderr.
	 */
	public static void main(String[] args){
		String test = "Decision Support System (DSS) includes 1.computer program 2.computer games 3 . computer pps that analyzes data and represents it to the user. Therefore, the user can make better and effective decision based on the processed data.";
		OpenNLPTermExtractor termExtractor = new OpenNLPTermExtractor();
		Vector<Vector<Phrase>> termsPerSentence = termExtractor.extractTerms(test);
		System.err.println();
		System.err.println();
		for(Vector<Phrase> senTerms: termsPerSentence){
			for(Phrase term: senTerms)
				System.err.print(term+" , ");
			System.err.println("");
		}
	}
}
