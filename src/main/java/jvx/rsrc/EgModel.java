package jvx.rsrc;

import java.util.Date;

import jv.object.AppEnvironment;
import jv.object.PsObject;
import jv.object.Exporter;
import jv.object.DebugLog;
import jv.resource.AuthorList;
import jv.resource.Description;
import jv.resource.XmlDocument;
import jv.resource.XmlNode;

/**
 * EgModel represents the model information. An instance of EgModel
 * communicates with the GUI class SubmissionDialog. Information in this
 * object is written by the user in the SubmissionDialog
 * window.
 * (at most 9 files).
 * This information can be loaded from a jvrsrc XmlFile to be edited and modified.
 * Also this object can be output into a jvrsrc XmlFile.
 */
public class EgModel extends PsObject {

    public static boolean enabled = true;

    /** Dialog for model data input. */
    public transient SubmissionDialog dialog = null;

    /** Parsed source file. */
    public String sourceName;

    public String egId;
    public String title;
    public String modelName;
    public AuthorList authors = new AuthorList();
    public Description description = new Description();
    public int referenceCount;
    /**
     * The thirteen reference arrays below are parallel: index i in each one describes reference i.
     * Which of them get filled depends on the reference type, and fields that the type does not
     * use stay null.
     */
    public String[] referenceTypes;
    public String[] referenceAuthors;
    public String[] referenceTitles;
    public String[] referenceBookTitles;
    public String[] referenceEditors;
    public String[] referenceJournals;
    public String[] referencePages;
    public String[] referenceLinks;
    public String[] referenceVolumes;
    public String[] referenceNumbers;
    public String[] referencePublishers;
    public String[] referenceYears;
    public String[] referenceNotes;

    /**
     * Number of leading file slots in use, at most 9. That is the fixed length reset gives every
     * file array.
     */
    public int fileCount;
    public boolean[] fileSelected;
    public String[] fileUsages; // Master, Applet, Preview, Image, Other, Original, Print, Readme
    public String[] fileNames;
    public String[] fileFormats;
    /**
     * Kept as the text read from the document, not as a number.
     */
    public String[] fileSizes;
    /**
     * Image dimensions are read and written only for slots whose usage is Preview or Image; other
     * slots keep null.
     */
    public String[] imageWidths;
    public String[] imageHeights;
    public String fileComment;

    public final Object clone() throws CloneNotSupportedException {
        // The clone keeps the scalar fields from super.clone; the reference arrays are then
        // replaced below.
        EgModel model = (EgModel)super.clone();
        if (model == null)
            return null;
        // Each non-null reference array is copied, so storing into a clone's reference slots does
        // not alter this object's arrays. The String elements themselves are shared.
        if (referenceTypes != null)
            model.referenceTypes = referenceTypes.clone();
        if (referenceAuthors != null)
            model.referenceAuthors = referenceAuthors.clone();
        if (referenceTitles != null)
            model.referenceTitles = referenceTitles.clone();
        if (referenceJournals != null)
            model.referenceJournals = referenceJournals.clone();
        if (referenceBookTitles != null)
            model.referenceBookTitles = referenceBookTitles.clone();
        if (referenceEditors != null)
            model.referenceEditors = referenceEditors.clone();
        if (referencePages != null)
            model.referencePages = referencePages.clone();
        if (referenceLinks != null)
            model.referenceLinks = referenceLinks.clone();
        if (referenceVolumes != null)
            model.referenceVolumes = referenceVolumes.clone();
        if (referenceNumbers != null)
            model.referenceNumbers = referenceNumbers.clone();
        if (referencePublishers != null)
            model.referencePublishers = referencePublishers.clone();
        if (referenceYears != null)
            model.referenceYears = referenceYears.clone();
        if (referenceNotes != null)
            model.referenceNotes = referenceNotes.clone();
        return model;
    }
    
    /** Reset object. */
    public final void reset() {
        // Clears the base state first, then rebuilds every field so the object matches a freshly
        // constructed one.
        super.reset();
        egId = null;
        title = null;
        // Set to an empty string rather than null because the default file names below are built
        // by concatenating it.
        modelName = "";
        authors.reset();
        description.reset();
        // Replaces all thirteen reference arrays with new arrays of length 5. This fixes the
        // maximum number of references that the loader accepts.
        allocate(5);
        referenceCount = 0;
        // Since referenceCount was just set to 0, this loop runs over all five slots.
        for (int i=referenceCount; i<5; i++) {
            referenceTypes[i] = null;
            referenceAuthors[i] = null;
            referenceTitles[i] = null;
            referenceJournals[i] = null;
            referenceBookTitles[i] = null;
            referenceEditors[i] = null;
            referencePages[i] = null;
            referenceLinks[i] = null;
            referenceVolumes[i] = null;
            referenceNumbers[i] = null;
            referencePublishers[i] = null;
            referenceYears[i] = null;
            referenceNotes[i] = null;
        }

        // New arrays of length 9 on every reset. This bounds fileCount, and it is why the loader
        // caps files at 9.
        fileSelected = new boolean [9];
        fileUsages = new String [9];
        fileNames = new String [9];
        fileFormats = new String [9];
        fileSizes = new String [9];
        imageWidths = new String [9];
        imageHeights = new String [9];

        // default: assume master jvx, applet obj & gif preview file
        fileCount = 3;
        fileUsages[0] = "Master";
        fileSelected[0] = true;  
        fileFormats[0] = "JVX";
        // With the empty modelName set above, this gives "_Master". Likewise slot 1 gets "_Applet"
        // and slot 2 "_Preview".
        fileNames[0] = modelName+"_"+fileUsages[0];
        fileUsages[1] = "Applet";
        fileSelected[1] = true;
        fileFormats[1] = "OBJ";
        fileNames[1] = modelName+"_"+fileUsages[1];
        fileUsages[2] = "Preview";
        fileSelected[2] = true;
        fileFormats[2] = "GIF"; 
        fileNames[2] = modelName+"_"+fileUsages[2];
       // Clears slots 3 to 8. Sizes and image dimensions of slots 0 to 2 also stay null, because
       // the arrays were freshly allocated.
       for (int i=fileCount; i<9; i++) {
            fileSelected[i] = false;
            fileUsages[i] = null;
            fileNames[i] = null;
            fileFormats[i] = null;
            fileSizes[i] = null;
            imageWidths[i] = null;
            imageHeights[i] = null;
        }
        fileComment = null;
    }

	/** Show the model meta data input dialog which lets user  
	  * provide information.
	 *  @param bModal true if the panel should be modal dialog.
	 *  @param exporter handler passed on to the dialog.
	 */
    public final void showDialog(boolean bModal, Exporter exporter) {
        // A new dialog is created on each call, and the reference to any earlier one is replaced.
        dialog = new SubmissionDialog(bModal);
        dialog.reset();
        // The model is attached before update, which pushes the current data into the
        // dialog.
        dialog.setModel(this);
        // Set before update so the dialog has its exporter when it is first filled with data.
        dialog.exporter = exporter;	
		// Takes the actor == this branch of update, which calls dialog.update. The dialog must
		// therefore already be assigned, as it is a few lines above.
		update(this);		// update dialog with current data.
        dialog.setLocation(5, 5);
        dialog.setSize(780,550);
        dialog.setVisible(true);
    }

    /** Handle actions. */
    public final boolean update(Object actor) {
        // A change made by the model itself: the sub-objects are refreshed, then the dialog. This
        // branch needs dialog to be non-null. Afterwards it falls through, so super.update also
        // runs a second time, at the end.
        if (actor == this) {
            authors.update(authors);
            description.update(description);
            dialog.update(this);
            super.update(this);
        } else if (actor == dialog) {
            // For result codes 16 and 1, the model drops its reference to the dialog. A later
            // showDialog then builds a new one.
            if (dialog.result == 16 ||
                dialog.result == 1) {
                dialog = null;
            }
            return true;
        }
        return super.update(actor);
    }

    /** Load all data from a given XmlDocument.
      * @param doc source XmlDocument. 
      */
    public final void loadFromDocument(XmlDocument doc) {
        // Resetting first means any element missing from the document leaves the default value in
        // place. This includes the three default file slots.
        reset();
        if (doc == null) {
			DebugLog.warning("missing parameter.");
            return;
        }
		// Records the document header as the source name before root is checked, so it is kept
		// even when the early return below happens.
		sourceName = doc.header;
        XmlNode root = doc.root;
        if (root == null) {
			DebugLog.warning("missing element: eg-model.");
            return;
        }
        // The header fields are taken from the text of the first matching descendant of the root.
        this.egId = XmlDocument.findNodeText(root, "eg-id");
        this.title = XmlDocument.findNodeText(root, "title");
        this.modelName = XmlDocument.findNodeText(root, "modelname");
        authors.parseAuthors(root.findDescendant("authors"));
        XmlNode node = root.findDescendant("description");
		// Only a node actually named "description" is accepted. Without one, references and files
		// are skipped and only an error is logged.
		String name = node == null ? null : node.getName();
		if (name != null && name.equals("description")) {
			// When a classification element is present, the old layout applies. Description
			// parsing receives it, and the software field is later read from the files element.
			XmlNode classNode = root.findDescendant("classification");
			description.parseElements(node, classNode);

			// A classification element marks the old format of eg-model.dtd.
			if (classNode == null) {

            // In the current layout, references are looked for under the description node. If
            // there is no references element, referenceCount is 0.
            node = XmlDocument.findNode(node, "references");
            if (node != null) {
                XmlNode[] reftypes = XmlDocument.getChildren(node);
                // An empty references element means no references; the files section is still
                // read.
                if (reftypes == null)
                    reftypes = new XmlNode[0];
                // Each child element counts as a reference, even one with an unknown type. For
                // example, six children give a count of 5 after the cap, and a child of unknown
                // type keeps its slot with a null type.
                referenceCount = reftypes.length;
                if (referenceCount > 5) {
					DebugLog.warning("too many references, some are ignored.");
                    referenceCount = 5;
				}
                for (int i=0; i<referenceCount; i++) {
                    String type = reftypes[i].getName();
                    // The element name picks the type label, and that label controls which
                    // parallel arrays get filled. The current layout also reads reflink for every
                    // type.
                    if (type.equals("refarticle")) {
                        referenceTypes[i] = "Article";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceJournals[i] = XmlDocument.findNodeText(reftypes[i], "refjournal");
                        referencePages[i] = XmlDocument.findNodeText(reftypes[i], "refpages");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                        referenceVolumes[i] = XmlDocument.findNodeText(reftypes[i], "refvolume");
                        referenceNumbers[i] = XmlDocument.findNodeText(reftypes[i], "refnumber");
                        referenceLinks[i] = XmlDocument.findNodeText(reftypes[i], "reflink");
                    } else if (type.equals("refbook")) {
                        referenceTypes[i] = "Book";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceBookTitles[i] = XmlDocument.findNodeText(reftypes[i], "refbooktitle");
                        referencePublishers[i] = XmlDocument.findNodeText(reftypes[i], "refpublisher");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                        referenceLinks[i] = XmlDocument.findNodeText(reftypes[i], "reflink");
                    } else if (type.equals("refincollection")) { 
                        referenceTypes[i] = "InCollection";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceBookTitles[i] = XmlDocument.findNodeText(reftypes[i], "refbooktitle");
                        referenceEditors[i] = XmlDocument.findNodeText(reftypes[i], "refeditor");
                        referencePublishers[i] = XmlDocument.findNodeText(reftypes[i], "refpublisher");
                        referencePages[i] = XmlDocument.findNodeText(reftypes[i], "refpages");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                        referenceLinks[i] = XmlDocument.findNodeText(reftypes[i], "reflink");
                    } else if (type.equals("refmisc")) { 
                        referenceTypes[i] = "Misc";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                        referenceNotes[i] = XmlDocument.findNodeText(reftypes[i], "refnote");
                        referenceLinks[i] = XmlDocument.findNodeText(reftypes[i], "reflink");
                    }
                    else if (type.equals("refurl")) { 
                        referenceTypes[i] = "URL";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceNotes[i] = XmlDocument.findNodeText(reftypes[i], "refnote");
                        referenceLinks[i] = XmlDocument.findNodeText(reftypes[i], "reflink");
                    }
                    else {
                        DebugLog.warning("void reference type = "+type);
                    }
                }
            } else {
                referenceCount = 0;
            }

			} else {
            // The old layout differs in a few ways. A missing references node is logged. An empty
            // one leaves the count at 0 from reset. reflink is read only for URL references, and
            // refnote is not read for them.
            node = XmlDocument.findNode(node, "references");
            if (node == null) {
                referenceCount = 0;
				DebugLog.warning("missing references node.");
			} else {
            XmlNode[] reftypes = XmlDocument.getChildren(node);
                if (reftypes != null && reftypes.length > 0) {
                referenceCount = reftypes.length;
                if (referenceCount > 5) {
					DebugLog.warning("too many references, some are ignored.");
                    referenceCount = 5;
				}
                for (int i=0; i<referenceCount; i++) {
                    String type = reftypes[i].getName();
                    if (type.equals("refarticle")) {
                        referenceTypes[i] = "Article";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceJournals[i] = XmlDocument.findNodeText(reftypes[i], "refjournal");
                        referencePages[i] = XmlDocument.findNodeText(reftypes[i], "refpages");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                        referenceVolumes[i] = XmlDocument.findNodeText(reftypes[i], "refvolume");
                        referenceNumbers[i] = XmlDocument.findNodeText(reftypes[i], "refnumber");
                    } else if (type.equals("refbook")) {
                        referenceTypes[i] = "Book";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceBookTitles[i] = XmlDocument.findNodeText(reftypes[i], "refbooktitle");
                        referencePublishers[i] = XmlDocument.findNodeText(reftypes[i], "refpublisher");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                    } else if (type.equals("refincollection")) { 
                        referenceTypes[i] = "InCollection";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceBookTitles[i] = XmlDocument.findNodeText(reftypes[i], "refbooktitle");
                        referenceEditors[i] = XmlDocument.findNodeText(reftypes[i], "refeditor");
                        referencePublishers[i] = XmlDocument.findNodeText(reftypes[i], "refpublisher");
                        referencePages[i] = XmlDocument.findNodeText(reftypes[i], "refpages");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                    } else if (type.equals("refmisc")) { 
                        referenceTypes[i] = "Misc";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceYears[i] = XmlDocument.findNodeText(reftypes[i], "refyear");
                        referenceNotes[i] = XmlDocument.findNodeText(reftypes[i], "refnote");
                    }
                    else if (type.equals("refurl")) { 
                        referenceTypes[i] = "URL";
                        referenceAuthors[i] = XmlDocument.findNodeText(reftypes[i], "refauthor");
                        referenceTitles[i] = XmlDocument.findNodeText(reftypes[i], "reftitle");
                        referenceLinks[i] = XmlDocument.findNodeText(reftypes[i], "reflink");
                    }
                    else {
                        DebugLog.warning("void reference type = "+type);
                    }
                }
            }
			}
			}


			// Files are searched for anywhere under the root, not only under the description node.
			node = root.findDescendant("files");
            if (node == null) {
                // With no files element, the count is set to 0, so the default entries from reset
                // are no longer in use. The file comment is not read on this path.
                fileCount = 0;
                DebugLog.warning("missing element: files.");
                return;
            }
            XmlNode[] files = XmlDocument.getChildren(node);

            if (classNode != null) {
                description.software = XmlDocument.findNodeText(node, "softwareproduced");
                DebugLog.warning("old version of eg-model.dtd encountered.\n\tAutomatic conversion into new format when saving.");
            }

            this.fileComment = XmlDocument.findNodeText(node, "filecomment");
            if (files != null) {
                // The count is taken before unknown elements are dropped. The loop below shrinks
                // it whenever it removes one.
                this.fileCount = files.length;
                if (this.fileCount > 9) {
					DebugLog.warning("too many files, some are ignored.");
					this.fileCount = 9;
				}
            } else {
                fileCount = 0;
            }
            
            for (int i=0; i<fileCount; i++) {
                // Each element name is matched exactly to a usage label. Any other name goes to
                // the removal branch.
                String fileType = files[i].getName();
                if (fileType.equals("file_master"))
                    fileUsages[i] = "Master";
                else if (fileType.equals("file_preview"))
                    fileUsages[i] = "Preview";
                else if (fileType.equals("file_applet"))
                    fileUsages[i] = "Applet";
                else if (fileType.equals("file_image"))
                    fileUsages[i] = "Image";
                else if (fileType.equals("file_other"))
                    fileUsages[i] = "Other";
                else if (fileType.equals("file_original"))
                    fileUsages[i] = "Original";
                else if (fileType.equals("file_print"))
                    fileUsages[i] = "Print";
                else if (fileType.equals("file_readme"))
                    fileUsages[i] = "Readme";
                else {
					// An unrecognized element, such as filecomment, takes no slot: the elements
					// after it move up by one and are read from this slot on.
					XmlNode[] rest = new XmlNode[files.length-1];
					// Copies the elements before i, then shifts the elements after i down by one.
					// The shorter array replaces files.
					System.arraycopy(files, 0, rest, 0, i);
					System.arraycopy(files, i+1, rest, i, rest.length-i);
					files = rest;
					// Recomputed from the shortened array. For example, with elements file_master,
					// filecomment and file_preview, the count goes from 3 to 2, i returns to 1,
					// and slot 1 then reads file_preview. When there were more than nine children,
					// a tenth element can move into range.
					fileCount = Math.min(files.length, 9);
					i--;
					continue;
                }
                String format = files[i].getAttribute("format");
                if (format != null) {
                    this.fileFormats[i] = format.toUpperCase();
                } else {
                    // Cleared explicitly because slots 0 to 2 still hold the default formats from
                    // reset.
                    this.fileFormats[i] = null;
                }
                // findNodeText replaces the default names of slots 0 to 2 with whatever the
                // document holds.
                this.fileNames[i] = XmlDocument.findNodeText(files[i], "filename"); 
                this.fileSizes[i] = XmlDocument.findNodeText(files[i], "filesize");
                // Dimensions are read only for image-like usages. Other slots keep the null values
                // set by reset.
                if (this.fileUsages[i].equalsIgnoreCase("Preview") ||
                    this.fileUsages[i].equalsIgnoreCase("Image")) {
                    imageWidths[i] = XmlDocument.findNodeText(files[i], "imagewidth");
                    imageHeights[i] = XmlDocument.findNodeText(files[i], "imageheight");
                }
            }
		} else {
			// Reached when there is no description element. The header fields are already set, but
			// references and files are skipped.
			DebugLog.error("source node has wrong type = "+name);
		}
    }

	/** Store model into XmlDocument 
	 * @return XmlDocument representation of the model.
	 */
    public final XmlDocument toDocument() {
        // Builds a new document from the current fields on each call. The model's own state is not
        // changed.
        XmlDocument doc = new XmlDocument();
        doc.doctypeName = "eg-model";
        doc.doctypeSystemId = "http://www.eg-models.de/rsrc/eg-model.dtd";
        XmlNode root = new XmlNode("eg-model");
        doc.root = root;
        // Two meta elements: one records the application version, the other the current time as
        // given by Date.toString.
        XmlNode[] metas = new XmlNode[2];
        metas[0] = root.createChild("meta");
        metas[0].setAttribute("generator", "JavaView v."+AppEnvironment.getVersion());
        metas[1] = root.createChild("meta");
        metas[1].setAttribute("date", new Date().toString());

        root.createChildWithText("eg-id", egId);
        root.createChildWithText("title", title);
        root.createChildWithText("modelname", modelName);
        root.addChild(authors.toElement());
        // The description element is added to the root before the references are created inside
        // it. This gives the layout that loadFromDocument reads when no classification element is
        // present.
        XmlNode descr = description.toElement();
        root.addChild(descr);
        XmlNode refs = descr.createChild("references");
        // Writes slots 0 to referenceCount-1. Each branch writes the same fields for its type that
        // the current-layout loader reads.
        for (int i=0; i<referenceCount; i++) {
			XmlNode ref = null;
            if ("Article".equals(referenceTypes[i])) {
				ref = refs.createChild("refarticle");
                ref.createChildWithText("refauthor", referenceAuthors[i]);
                ref.createChildWithText("reftitle", referenceTitles[i]);
                ref.createChildWithText("refjournal", referenceJournals[i]);
                ref.createChildWithText("refpages", referencePages[i]);
                ref.createChildWithText("refyear", referenceYears[i]);
                ref.createChildWithText("refvolume", referenceVolumes[i]);
                ref.createChildWithText("refnumber", referenceNumbers[i]);
                ref.createChildWithText("reflink", referenceLinks[i]);
            } else if ("Book".equals(referenceTypes[i])) {
                ref = refs.createChild("refbook");
                ref.createChildWithText("refauthor", referenceAuthors[i]);
                ref.createChildWithText("refbooktitle", referenceBookTitles[i]);
                ref.createChildWithText("refpublisher", referencePublishers[i]);
                ref.createChildWithText("refyear", referenceYears[i]);
                ref.createChildWithText("reflink", referenceLinks[i]);
            } else if ("InCollection".equals(referenceTypes[i])) {
                ref = refs.createChild("refincollection");
                ref.createChildWithText("refauthor", referenceAuthors[i]);
                ref.createChildWithText("reftitle", referenceTitles[i]);
                ref.createChildWithText("refbooktitle", referenceBookTitles[i]);
                ref.createChildWithText("refeditor", referenceEditors[i]);
                ref.createChildWithText("refpublisher", referencePublishers[i]);
                ref.createChildWithText("refpages", referencePages[i]);
                ref.createChildWithText("refyear", referenceYears[i]);
                ref.createChildWithText("reflink", referenceLinks[i]);
            } else if ("Misc".equals(referenceTypes[i])) {
                ref = refs.createChild("refmisc");
                ref.createChildWithText("refauthor", referenceAuthors[i]);
                ref.createChildWithText("reftitle", referenceTitles[i]);
                ref.createChildWithText("refyear", referenceYears[i]);
                ref.createChildWithText("refnote", referenceNotes[i]);
                ref.createChildWithText("reflink", referenceLinks[i]);
            }
            else if ("URL".equals(referenceTypes[i])) {
                ref = refs.createChild("refurl");
                ref.createChildWithText("refauthor", referenceAuthors[i]);
                ref.createChildWithText("reftitle", referenceTitles[i]);
                ref.createChildWithText("refnote", referenceNotes[i]);
                ref.createChildWithText("reflink", referenceLinks[i]);
            }
            else {
                DebugLog.warning("void reference type = "+referenceTypes[i]);
                // A slot whose type is null or unknown is skipped. It gets no element and no
                // number, so numbering can have gaps: for types Article, null, Book the numbers
                // are 1 and 3.
                continue;
            }
			// The attribute is the 1-based slot index, not a running count of the references
			// written.
			ref.setAttribute("num", String.valueOf(i+1));
        }

        XmlNode files = root.createChild("files");
        // Every slot up to fileCount is written, whether or not fileSelected marks it.
        for (int i=0; i<fileCount; i++) {
            XmlNode node = null;
            if (fileUsages[i].equalsIgnoreCase("Master")) {
                node = files.createChild("file_master");
            } else if (fileUsages[i].equalsIgnoreCase("Preview")) {
                node = files.createChild("file_preview");
            } else if (fileUsages[i].equals("Applet")) { 
                node = files.createChild("file_applet");
            } else if (fileUsages[i].equalsIgnoreCase("Image")) {
                node = files.createChild("file_image");
            } else if (fileUsages[i].equalsIgnoreCase("Other")) {
                node = files.createChild("file_other");
            } else if (fileUsages[i].equalsIgnoreCase("Original")) {
                node = files.createChild("file_original");
            } else if (fileUsages[i].equalsIgnoreCase("Print")) {
                node = files.createChild("file_print");
            } else if (fileUsages[i].equalsIgnoreCase("Readme")) {
                node = files.createChild("file_readme");
            } else {
				DebugLog.warning("unknown usage type = "+fileUsages[i]);
				// A slot with an unrecognized usage is skipped entirely, so no element is produced
				// for it.
				continue;
            }
            // An entry without a format is written without the format attribute.
            if (fileFormats[i] != null)
                node.setAttribute("format", fileFormats[i].toLowerCase());
            // The child elements are written in the same order the loader looks them up: filename,
            // filesize, then the image dimensions for image-like usages.
            node.createChildWithText("filename", fileNames[i]);
            node.createChildWithText("filesize", fileSizes[i]);
            if (fileUsages[i].equalsIgnoreCase("Preview") ||
                fileUsages[i].equalsIgnoreCase("Image")) {
                node.createChildWithText("imagewidth", imageWidths[i]);
                node.createChildWithText("imageheight", imageHeights[i]);
            }
        }
        // The comment goes inside the files element, after the entries. On loading, the file loop
        // discards it as an unrecognized element, and it is read separately.
        files.createChildWithText("filecomment", fileComment);
        return doc;
    }

	/** Dimension reference table. */
	private final void allocate(int count) {
        // Each call creates new arrays, so any earlier reference data is discarded. reset calls it
        // with 5.
        referenceTypes = new String[count];
        referenceAuthors = new String[count];
        referenceTitles = new String[count];
        referenceJournals = new String[count];
        referenceBookTitles = new String[count];
        referenceEditors = new String[count];
        referencePages = new String[count];
        referenceLinks = new String[count];
        referenceVolumes = new String[count];
        referenceNumbers = new String[count];
        referencePublishers = new String[count];
        referenceYears = new String[count];
        referenceNotes = new String[count];
	}

	/** Load model from file.
     * @param      fileName name of the file to be loaded.
     * @return     true if the file was loaded, false if failed
	 */
    public final boolean loadFile(String fileName) {
        // A null name fails at once, before any attempt to read.
        if (fileName == null) {
			DebugLog.warning("missing argument file name.");
            return false;
        }
        // SubmissionDialog.loadDocument returns null when the file cannot be read. That case is
        // reported and gives false.
        XmlDocument doc = SubmissionDialog.loadDocument(fileName);
        if (doc == null) {
			DebugLog.warning("could not read rsrc file = " + fileName);
            return false;
        }
        // Returns true once a document was read, even if loadFromDocument only logged warnings
        // about missing elements.
        loadFromDocument(doc);
        return true;
    }
    
    public EgModel() {
		reset();
	}

}
