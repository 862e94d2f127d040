package com.rallarel.ui.object.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.common.util.RetValEnum;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject.UiDemoDummy;
import com.rallarel.uitest.Gui;

import java.awt.Dialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job J40: the export handlers used directly, as a caller does. */
public class CmlApiExportHandlerJobsTest
{
	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	private static CmlApiExportObject<UiDemoDummy> rows(List<CmlColumnGroup> groups)
	{
		List<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 200));
		columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummy.gIndex, 60));
		List<UiDemoDummyUiObject> objects = Arrays.asList(UiDemoDummyUiObject.createDummyUi("Alpha Row", false), UiDemoDummyUiObject.createDummyUi("Beta Row", false),
				UiDemoDummyUiObject.createDummyUi("Gamma Row", false));
		return new CmlApiExportObject<UiDemoDummy>("Rows", columns, objects, groups, false);
	}

	/** Starts the export, waits for its save dialog and lets the chooser answer. */
	private static RetValEnum exportThroughChooser(CmlApiExportHandler handler, File chosen) throws Exception
	{
		CompletableFuture<RetValEnum> result = CompletableFuture.supplyAsync(() -> handler.exportToFile());
		Dialog dialog = Gui.waitForDialog(20000);
		JFileChooser chooser = Gui.find(dialog, JFileChooser.class, c -> true);
		Gui.edt(() -> {
			if (chosen == null)
				chooser.cancelSelection();
			else
			{
				chooser.setSelectedFile(chosen);
				chooser.approveSelection();
			}
		});
		return result.get();
	}

	@Test(timeout = 60000)
	public void handlersWriteChosenFilesAndReportFailures() throws Exception
	{
		File dir = Files.createTempDirectory("exporthandlers").toFile();
		try
		{
			// Without a name the handler asks for one; an HTML save gets the .html extension.
			CmlApiHTMLExportHandler html = new CmlApiHTMLExportHandler("Three Rows");
			html.addObjectList(rows(null));
			assertEquals(RetValEnum.Success, exportThroughChooser(html, new File(dir, "report")));
			File written = new File(dir, "report.html");
			assertEquals(written.getPath(), html.getFileName());
			String text = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
			assertTrue(text, text.contains("<title>Three Rows</title>") && text.contains("<td>Beta Row</td>"));

			// Cancelling the dialog writes nothing.
			CmlApiCSVExportHandler csv = new CmlApiCSVExportHandler("Grouped");
			csv.addObjectList(rows(Arrays.asList(new CmlColumnGroup("Both Columns", 0, 1))));
			csv.setAlwaysOpenFileDialog(true);
			assertEquals(RetValEnum.Canceled, exportThroughChooser(csv, null));
			assertEquals(1, dir.listFiles().length);

			// The column groups go into their own row above the headers.
			String[] lines = csv.exportToString().split("\\r?\\n");
			int header = Arrays.asList(lines).indexOf("Instance Name, Index");
			assertTrue(Arrays.toString(lines), header > 0 && lines[header - 1].contains("Both Columns"));

			// A handler with nothing to export fails before asking for a name.
			CmlApiXMLExportHandler empty = new CmlApiXMLExportHandler("Empty");
			assertEquals(RetValEnum.Failed, empty.exportToFile());
			assertEquals("There are no objects to export.", empty.getErrorString());
		}
		finally
		{
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}
}
